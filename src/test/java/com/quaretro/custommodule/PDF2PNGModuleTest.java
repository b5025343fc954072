/*
 * Tests PDF2PNGModule by rendering a generated PDF and reading back the PNGs it writes. setUp
 * builds a one-page ticket with a black mark in one corner. The tests check each method's output
 * size and turn, found from where the mark lands, and that each page gets its own file. They also
 * check the single error reply when the source is missing.
 */
package com.quaretro.custommodule;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PDF2PNGModuleTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  private Bridge bridge;
  private String ticket;

  /**
   * ticket.pdf: one page of 144 x 72 points, with a black mark near its top left corner.
   */
  @Before
  public void setUp() throws Exception {
    bridge = new Bridge();
    ticket = folder.getRoot() + "/ticket.pdf";
    try (PDDocument document = new PDDocument()) {
      PDPage page = new PDPage(new PDRectangle(144, 72));
      document.addPage(page);
      try (PDPageContentStream content = new PDPageContentStream(document, page)) {
        // PDF coordinates start at the bottom left. This box spans x 4 to 44 and y 44 to 68, which
        // is 4 to 28 points from the top, so the mark sits in the top left corner.
        content.addRect(4, 44, 40, 24);
        content.fill();
      }
      document.save(ticket);
    }
  }

  @Test
  public void writesEachPngTurnedAsAsked() throws Exception {
    // method, arguments after the source and the folder, file, width, height, corner of the mark
    String[][] cases = {
        {"convertPDFAtSourceURL", "72, false", "ticket.png", "144", "72", "top left"},
        {"convertPDFAtSourceURL", "144, true", "ticket.png", "288", "144", "bottom right"},
        {"convertPDFWith90RotationAtSourceURL", "72, true", "ticket.png", "72", "144", "bottom left"},
        {"convertPDFWith90RotationAtSourceURL", "72, false", "ticket.png", "72", "144", "top right"},
        {"convertPDF180AtSourceURL", "72", "ticket180.png", "144", "72", "bottom right"},
    };
    for (String[] c : cases) {
      File out = folder.newFolder();
      assertEquals(Collections.singletonList(Collections.singletonList("invoke")),
          bridge.call("PDF2PNGModule", c[0], "['" + ticket + "', '" + out + "', " + c[1] + "]"));
      Bitmap png = BitmapFactory.decodeFile(new File(out, c[2]).getPath());
      int width = Integer.parseInt(c[3]);
      int height = Integer.parseInt(c[4]);
      // The message names the case, so a failure says which row broke.
      assertEquals(c[0] + " " + c[1], width + "x" + height, png.getWidth() + "x" + png.getHeight());
      // Probes 10 pixels in from the expected corner and the point mirrored through the centre.
      // With 72, one pixel is one point, so (10,10) lies inside the mark; with 144, sizes double
      // and the probe (277,133) still falls in the turned mark. The mirrored point must be white,
      // which tells a half turn from none.
      int x = c[5].endsWith("left") ? 10 : width - 11;
      int y = c[5].startsWith("top") ? 10 : height - 11;
      assertEquals(c[0] + " " + c[1], Color.BLACK, png.getPixel(x, y));
      assertEquals(c[0] + " " + c[1], Color.WHITE, png.getPixel(width - 1 - x, height - 1 - y));
    }
  }

  @Test
  public void writesAFileForEachPage() throws Exception {
    try (PDDocument document = Loader.loadPDF(new File(ticket))) {
      // Appends a blank second page, so its PNG is white where page one has the mark.
      document.addPage(new PDPage(new PDRectangle(144, 72)));
      document.save(ticket);
    }
    File out = folder.newFolder();
    bridge.call("PDF2PNGModule", "convertPDFAtSourceURL", "['" + ticket + "', '" + out + "', 72, false]");
    bridge.call("PDF2PNGModule", "convertPDF180AtSourceURL", "['" + ticket + "', '" + out + "', 72]");
    // Later pages get -N before .png: page 2 of ticket.png is ticket-2.png, and the 180 method
    // uses ticket180 as its base name.
    assertEquals(Arrays.asList("ticket-2.png", "ticket.png", "ticket180-2.png", "ticket180.png"), Arrays.stream(out.list()).sorted().toList());
    assertEquals(Color.BLACK, BitmapFactory.decodeFile(new File(out, "ticket.png").getPath()).getPixel(10, 10));
    assertEquals(Color.WHITE, BitmapFactory.decodeFile(new File(out, "ticket-2.png").getPath()).getPixel(10, 10));
  }

  @Test
  public void completesWithTheErrorWhenTheSourceIsMissing() throws Exception {
    File out = folder.newFolder();
    List<List<Object>> replies = bridge.call("PDF2PNGModule", "convertPDFAtSourceURL", "['" + folder.getRoot() + "/missing.pdf', '" + out + "', 72, false]");
    assertEquals(1, replies.size());
    // The reply's second element is the error message, which names the missing file, and the
    // folder stays empty.
    assertTrue(((String) replies.get(0).get(1)).contains("missing.pdf"));
    assertEquals(0, out.list().length);
  }
}
