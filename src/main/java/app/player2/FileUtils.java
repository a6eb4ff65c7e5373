/*
 * Deletes directory trees, lists files by suffix, and reads and merges WAV audio files, with
 * little-endian int helpers for the WAV header fields. parseWavHeader walks the RIFF chunks to
 * find where the data-size field and the sample data begin, and returns a WavInfo whose stream is
 * left at the data start. mergeAudioFiles copies the first file whole, appends only the data of
 * each later file through that stream, then patches the RIFF size and data size in the result.
 * Deletions and merges can run on their own threads.
 */
package app.player2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 删除整个文件夹
     */
    public static boolean deleteDirectory(String dir) {
        return deleteRecursively(dir);
    }

    public static WavInfo readWavInfo(File file) throws IOException {
        return parseWavHeader(file);
    }

    /**
     * int转byte[]
     */
    public static byte[] intToBytes(int num) {
        // Gives 4 bytes, low byte first, e.g. 16 becomes {16, 0, 0, 0}.
        return encodeLittleEndianInt(num);
    }

    /**
     * byte[]转int
     */
    public static int bytesToInt(byte[] data) {
        // Reads the first 4 bytes low byte first, the inverse of intToBytes; an array shorter than
        // 4 bytes throws a BufferUnderflowException.
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /**
     * 在后台删除文件夹
     */
    public static void deleteDirectoryInBackground(final String absolutePath) {
        // Returns at once; the deletion result is discarded and exceptions are only printed.
        Thread deleteThread = new Thread() {
            public void run() {
                try {
                    deleteDirectory(absolutePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        deleteThread.start();
    }

    /**
     * 递归删除文件夹及其内容
     */
    public static boolean deleteRecursively(String dir) {
        String path = dir;
        if (!dir.endsWith(File.separator)) {
            path = dir + File.separator;
        }

        File dirFile = new File(path);
        // Missing paths and plain files give false without deleting anything.
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }

        File[] files = dirFile.listFiles();
        boolean res = true;

        // Stops at the first entry that cannot be deleted, leaving the remaining entries and the
        // directory in place.
        for (File file : files) {
            if (file.isFile()) {
                res = deleteFile(file.getAbsolutePath());
                if (!res) {
                    break;
                }
            } else {
                res = deleteRecursively(file.getAbsolutePath());
                if (!res) {
                    break;
                }
            }
        }
        if (!res) {
            return false;
        }

        // The directory itself is removed last, once its contents are gone.
        return dirFile.delete();
    }

    /**
     * 删除单个文件
     */
    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.isFile() && file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * 查询文件夹下所有文件
     *
     * @param postfix 过滤后缀
     */
    public static List<File> listFilesWithSuffix(String dir, String postfix) {
        File file = new File(dir);
        if (!file.exists()) {
            // Returns null, not an empty list, when the path does not exist or cannot be listed.
            return null;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return null;
        }

        List<File> voicepaths = new ArrayList<>();
        for (File f : files) {
            if (f.isFile() && f.getName().endsWith(postfix)) {
                String path = f.getAbsolutePath();
                try {
                    voicepaths.add(new File(path));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Orders by name length first, then alphabetically, so numbered names sort by number, e.g.
        // "2.wav" before "10.wav".
        voicepaths.sort((a, b) -> a.getName().length() != b.getName().length() ? a.getName().length() - b.getName().length() : a.getName().compareTo(b.getName()));
        return voicepaths;
    }

    /**
     * 将一个int转型为byte[]，byte[]大小为：4 字节，低字节在前
     *
     * @param num 要转换的int
     * @return 转化结果
     */
    public static byte[] encodeLittleEndianInt(int num) {
        return ByteBuffer.allocate(4)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putInt(num)
                .array();
    }

    /**
     * 判断是不是"fmt "
     *
     * @param data   存放标记的数组
     * @param offset 起始位置
     * @return true：是这个子字符串；false：不是这个子字符串
     */
    public static boolean isFmtTagAt(byte[] data, int offset) {
        // offset + 3 must lie inside the array, or an ArrayIndexOutOfBoundsException is thrown.
        if (data[offset + 0] == 'f'
                && data[offset + 1] == 'm'
                && data[offset + 2] == 't'
                && data[offset + 3] == ' ') {
            return true;
        }
        return false;
    }

    public static void mergeAudioFiles(final List<File> fileList, final File dest, final MergeCallback callback) {
        Thread fileMergeThread = new Thread() {
            public void run() {
                try {
                    // The first file is copied whole, header included, so the result keeps its
                    // format chunk.
                    FileInputStream headInput = new FileInputStream(fileList.get(0));
                    FileOutputStream desOutput = new FileOutputStream(dest);

                    byte[] buffer = new byte[2048];
                    // len counts every byte written: the whole first file plus the data section of
                    // each later file.
                    int t, len = 0;
                    while ((t = headInput.read(buffer)) > -1) {
                        desOutput.write(buffer, 0, t);
                        len += t;
                    }
                    headInput.close();

                    for (int i = 1; i < fileList.size(); i++) {
                        // 合并后面的文件，只取数据段
                        FileInputStream otherInput = FileUtils.readWavInfo(fileList.get(i)).stream;
                        while ((t = otherInput.read(buffer)) > -1) {
                            desOutput.write(buffer, 0, t);
                            len += t;
                        }
                        otherInput.close();
                    }
                    desOutput.flush();
                    desOutput.close();


                    // 合并完毕后，重新设定Chunk size的大小
                    FileUtils.WavInfo mergedInfo = FileUtils.readWavInfo(dest);
                    // The merged file's header gives the data-size position, laid out as in the
                    // first file; only the offsets are needed, so its stream is closed.
                    mergedInfo.stream.close();

                    RandomAccessFile ra= new RandomAccessFile(dest, "rw");
                    ra.seek(4);
                    // The RIFF size leaves out the 8-byte "RIFF" tag and size field: a 44-byte
                    // header with 1000 data bytes merged with 500 more gives len 1544 and 1536
                    // here.
                    ra.write(FileUtils.intToBytes(len - 8), 0, 4);

                    // 设置完毕后，再计算数据段的长度，赋值到指定的位置
                    ra.seek(mergedInfo.dataSizePos);
                    // Continuing that example, dataStart 44 gives a data size of 1500.
                    ra.write(FileUtils.intToBytes(len - mergedInfo.dataStart), 0, 4);
                    ra.close();
                    // Runs on the merge thread and only on success; an IOException is printed and
                    // the callback is not called.
                    callback.onComplete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        fileMergeThread.start();

    }

    /**
     * 解析这个文件，得到数据段长度字段的位置和数据段的起始位置
     *
     * @param file File
     * @return WavInfo，其中的流停在数据段起始处
     */
    public static WavInfo parseWavHeader(File file) throws IOException {
        FileInputStream is = new FileInputStream(file);

        byte[] info = new byte[4];// 存放信息
        byte[] buf = new byte[2048];// 临时存储

        WavInfo result = new WavInfo();

        // Header fields are read 4 bytes at a time in order: the RIFF tag, RIFF size, WAVE tag,
        // fmt tag and fmt size.
        is.read(info);// RIFF
        is.read(info);// ChunkSize
        bytesToInt(info);

        is.read(info);// WAVE
        is.read(info);// fmt
        is.read(info);// Subchunk size
        int fmtsize = bytesToInt(info);

        // 跳过fmt块的内容
        is.read(buf, 0, fmtsize);

        is.read(info);
        // t is the offset of the size field that follows the tag just read: 20 header bytes, the
        // fmt body and the 4-byte tag, e.g. 40 for a 16-byte fmt chunk, which makes dataStart 44.
        int t = 20 + fmtsize + 4;

        // 跳过"data"之前的其他块（如LIST、fact）
        while (!(info[0] == 'd' && info[1] == 'a' && info[2] == 't' && info[3] == 'a') && is.read(info) == 4) {
            // Reached only when the last tag was not "data"; the read in the loop condition has
            // just loaded this chunk's size.
            int cbsize = bytesToInt(info);

            // 跳过这个块的内容
            is.skip(cbsize);

            is.read(info);
            // Each skipped chunk adds its body plus 8 bytes of tag and size to t; the loop also
            // ends when a size read comes up short at end of file.
            t += cbsize + 8;
        }

        // Reads the data-size field, which leaves the stream at the first sample byte.
        is.read(info);
        bytesToInt(info);

        // 数据段长度字段的位置
        result.dataSizePos = t;
        // 数据流的起始地址
        result.dataStart = t + 4;
        result.stream = is;
        return result;
    }

    public static class WavInfo {
        public int dataSizePos;
        public int dataStart;
        public FileInputStream stream;
    }

    public interface MergeCallback {
        void onComplete();
    }
}
