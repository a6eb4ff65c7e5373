package app.api.game;

import java.io.File;

public class FileUtils {

  public static boolean deleteFile(String path) {
    return new File(path.replace("file://", "")).delete();
  }
}
