/*
 * Finds mounted storage volumes by parsing /proc/mounts and keeps the ones that can be written.
 * getExternalFilesDirs calls getStorageList, which puts the device's default external storage at
 * index 0 and numbers other vold volumes from 1. getExternalFilesDirs then drops read-only or
 * unwritable entries. StorageInfo holds each volume's path and flags and builds its label. Nothing
 * is cached, so each call rereads the mount table.
 */
package com.jalnotia.learnenglish.common;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

public class ExternalStorage {
  private static final String TAG = "StorageUtils";

  /**
   * Keeps the order of getStorageList, so the default storage comes first when it is writable. An
   * empty list means nothing qualified, including when the mount table could not be read.
   */
  public static List<File> getExternalFilesDirs() {
    List<File> files = new ArrayList<File>();
    List<ExternalStorage.StorageInfo> storages = ExternalStorage.getStorageList();
    for (ExternalStorage.StorageInfo storageInfo : storages) {
      // readonly comes from the mount flags, while canWrite also rejects a path that is mounted
      // writable but not writable by this process.
      if (!storageInfo.readonly) {
        File f = new File(storageInfo.path);
        if (f.canWrite()) {
          files.add(f);
        }
      }
    }

    return files;
  }


  /**
   * Any read failure is printed and the list built so far is returned, possibly empty.
   */
  private static List<ExternalStorage.StorageInfo> getStorageList() {

    String def_path = Environment.getExternalStorageDirectory().getPath();
    String def_path_state = Environment.getExternalStorageState();

    boolean def_path_internal = !Environment.isExternalStorageRemovable();
    boolean def_path_available = def_path_state.equals(Environment.MEDIA_MOUNTED)
      || def_path_state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    boolean def_path_readonly = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);

    BufferedReader buf_reader = null;
    List<ExternalStorage.StorageInfo> list = new ArrayList<ExternalStorage.StorageInfo>();
    try {
      HashSet<String> paths = new HashSet<String>();
      buf_reader = new BufferedReader(new FileReader("/proc/mounts"));
      int cur_display_number = 1;
      Log.d(TAG, "/proc/mounts");
      String line;
      while ((line = buf_reader.readLine()) != null) {
        Log.d(TAG, line);
        // Only lines naming vfat or /mnt are parsed, as space-separated "<device> <mount point>
        // <fs type> <flags> ...".
        if (line.contains("vfat") || line.contains("/mnt")) {
          StringTokenizer tokens = new StringTokenizer(line, " ");
          // A line with fewer than four fields makes nextToken throw; the catch below then ends
          // the whole scan and keeps the entries found so far.
          tokens.nextToken(); //device
          String mount_point = tokens.nextToken(); //mount point
          if (paths.contains(mount_point)) {
            continue;
          }
          tokens.nextToken(); //file system
          List<String> flags = Arrays.asList(tokens.nextToken().split(",")); //flags
          // Read-only needs an exact "ro" flag: "ro,relatime" counts, "rw,relatime" does not.
          boolean readonly = flags.contains("ro");

          if (mount_point.equals(def_path)) {
            paths.add(def_path);
            // The default storage is inserted at index 0 with display number -1, ahead of volumes
            // added earlier.
            list.add(0, new ExternalStorage.StorageInfo(def_path, def_path_internal, readonly, -1));
          } else if (line.contains("/dev/block/vold")) {
            // The remaining vold mounts count as not internal and are numbered 1, 2, 3 in file
            // order.
            if (!line.contains("/mnt/secure")
              && !line.contains("/mnt/asec")
              && !line.contains("/mnt/obb")
              && !line.contains("/dev/mapper")
              && !line.contains("tmpfs")) {
              paths.add(mount_point);
              list.add(new ExternalStorage.StorageInfo(mount_point, false, readonly, cur_display_number++));
            }
          }
        }
      }

      // If the mount table lacked the default path, it is still listed first when mounted, with
      // read-only taken from the storage state.
      if (!paths.contains(def_path) && def_path_available) {
        list.add(0, new ExternalStorage.StorageInfo(def_path, def_path_internal, def_path_readonly, -1));
      }

    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (buf_reader != null) {
        try {
          buf_reader.close();
        } catch (Exception ex) {
        }
      }
    }
    return list;
  }


  /**
   * Immutable description of one volume; display_number is -1 for the default storage and 1 upward
   * for the others.
   */
  public static class StorageInfo {
    public final String path;
    public final boolean internal;
    public final boolean readonly;
    public final int display_number;

    StorageInfo(String path, boolean internal, boolean readonly, int display_number) {
      this.path = path;
      this.internal = internal;
      this.readonly = readonly;
      this.display_number = display_number;
    }

    /**
     * internal takes priority over the number, and numbers up to 1 give plain "SD card"; a
     * non-internal read-only volume numbered 2 yields "SD card 2 (Read only)".
     */
    public String getDisplayName() {
      StringBuilder res = new StringBuilder();
      if (internal) {
        res.append("Internal SD card");
      } else if (display_number > 1) {
        res.append("SD card " + display_number);
      } else {
        res.append("SD card");
      }
      if (readonly) {
        res.append(" (Read only)");
      }
      return res.toString();
    }
  }
}
