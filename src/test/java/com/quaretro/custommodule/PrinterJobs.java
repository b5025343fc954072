/*
 * Helpers shared by the printer tests. writeLabel makes the small two-tone PNG the modules are
 * asked to print, and job waits for StandInPrinter to store a job file and returns its content.
 */
package com.quaretro.custommodule;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The label that the printing tests send, and the jobs that a stand-in printer keeps.
 */
class PrinterJobs {
  /**
   * Writes label.png in folder: 16 x 8 pixels, the left half black, the right half white.
   */
  static String writeLabel(File folder) throws Exception {
    Bitmap label = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(label);
    canvas.drawColor(Color.WHITE);
    Paint black = new Paint();
    black.setColor(Color.BLACK);
    canvas.drawRect(0, 0, 8, 8, black);
    File file = new File(folder, "label.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      label.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file.getPath();
  }

  /**
   * The job kept as folder/name, waiting up to five seconds for the printer to keep it; bytes are
   * read as ISO-8859-1 characters.
   */
  static String job(File folder, String name) throws Exception {
    File file = new File(folder, name);
    // Polls every 100 ms, at most 50 times. A file still missing after that makes readAllBytes
    // throw.
    for (int i = 0; i < 50 && !file.exists(); i++) {
      Thread.sleep(100);
    }
    // Gives the printer time to finish writing a file that has only just appeared.
    Thread.sleep(100);
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
  }
}
