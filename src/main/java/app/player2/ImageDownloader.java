/*
 * Downloads an image with HTTP GET, decodes it into a Bitmap and re-encodes it as JPEG, lowering
 * the quality until the bytes fit in 32768 or the quality floor is reached. The method returns
 * null on a non-200 response, an image that does not decode, a malformed URL or an I/O error.
 */
package app.player2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDownloader {

  public static byte[] downloadCompressedImage(String path) {
    InputStream inputStream = null;
    HttpURLConnection httpURLConnection = null;
    URL url;
    Bitmap bitmap = null;

    try {
      url = new URL(path);
      httpURLConnection = (HttpURLConnection) url.openConnection();
      httpURLConnection.setRequestMethod("GET");
      httpURLConnection.setReadTimeout(6000);

      ByteArrayOutputStream outputStream = new ByteArrayOutputStream(); // 用于存储二进制数据的缓冲区
      byte[] buffer = new byte[1024]; // 数据读取的缓冲区
      int len;

      // Only a 200 response is read; any other code leaves bitmap null, so the method returns null
      // just below.
      if (httpURLConnection.getResponseCode() == 200){
        inputStream = httpURLConnection.getInputStream();
        bitmap = BitmapFactory.decodeStream(httpURLConnection.getInputStream());

        while ((len = inputStream.read(buffer)) != -1){
          outputStream.write(buffer,0,len); // 将读取字节写入byteArray，完成后得到完整的二进制数据byte[]
        }
      }
      if (bitmap == null) {
        return null;
      }
      // Bytes the decoder left in the stream are dropped, so the data is the JPEG alone.
      outputStream.reset();
      bitmap.compress(Bitmap.CompressFormat.JPEG,100,outputStream);
      int quality = 100;

      // Trace: quality starts at 100, and each pass compresses at the current value and then
      // subtracts 10, so the passes use 100, 90 … 20. Once quality reaches 10 the loop stops, so
      // the 20-quality result is kept even if it is still over 32768 bytes.
      while (outputStream.toByteArray().length > 32768 && quality != 10) {
        outputStream.reset();
        bitmap.compress(Bitmap.CompressFormat.JPEG,quality,outputStream);
        quality = quality - 10;
      }

      bitmap.recycle();

      outputStream.close();
      inputStream.close();
      return outputStream.toByteArray();
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return null;
  }
}
