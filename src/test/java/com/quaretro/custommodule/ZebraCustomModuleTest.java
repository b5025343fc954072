/*
 * Tests ZebraCustomModule against two StandInPrinters on loopback addresses, one ready and one
 * paused, with nothing at 127.0.0.4. It checks the start of each job the module sends and that an
 * unready or absent printer gives one error reply and no job. It also checks calibration, and that
 * discovery over printer.search.addresses replies exactly once, even on failure.
 */
package com.quaretro.custommodule;

import com.facebook.react.bridge.ReadableArray;
import com.quaretro.stubs.StandInPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZebraCustomModuleTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  private Bridge bridge;
  private StandInPrinter ready;
  private StandInPrinter paused;
  private File pausedJobs;
  private String label;

  @Before
  public void setUp() throws Exception {
    bridge = new Bridge();
    ready = new StandInPrinter("127.0.0.2", "ZD421", "Front desk", folder.getRoot(), true);
    pausedJobs = folder.newFolder();
    // The paused printer gets its own folder so a test can count that no job reached it.
    paused = new StandInPrinter("127.0.0.3", "ZD421", "Back office", pausedJobs, false);
    label = PrinterJobs.writeLabel(folder.getRoot());
  }

  @After
  public void tearDown() throws Exception {
    ready.close();
    paused.close();
    System.clearProperty("printer.search.addresses");
  }

  @Test
  public void printsTheGraphicAtTheSizeTheLimitsGive() throws Exception {
    // Each case sets the boolean and the rotation for a 16 x 8 label sent to port 9100, and gives
    // the text the job must begin with. Jobs are numbered from 1, so the cases read job-1 to
    // job-3.
    String[][] cases = {
        {"false", "0", "^XA^FO0,0^GFA,16,16,2," + "FF00".repeat(8) + "^FS^XZ\n"},
        {"true", "0", "^XA^FO0,0^GFA,32,32,2,"},
        {"false", "90", "^XA^FO0,0^GFA,16,16,1,"},
    };
    for (int i = 0; i < cases.length; i++) {
      List<List<Object>> replies = bridge.call("ZebraCustomModule", "printWithIP", "['127.0.0.2', 9100, '" + label + "', 16, 8, " + cases[i][0] + ", " + cases[i][1] + "]");
      assertEquals(Collections.singletonList(Arrays.asList("invoke", "YES")), replies);
      // Only the first case's expected text runs to the end of the job; the others check the
      // header alone.
      assertEquals(cases[i][2], PrinterJobs.job(folder.getRoot(), "job-" + (i + 1) + ".zpl").substring(0, cases[i][2].length()));
    }
  }

  @Test
  public void repliesOnlyTheErrorWhenThePrinterIsNotReadyOrAbsent() throws Exception {
    List<List<Object>> replies = bridge.call("ZebraCustomModule", "printWithIP", "['127.0.0.3', 9100, '" + label + "', 16, 8, false, 0]");
    assertEquals(Collections.singletonList(Arrays.asList("invoke", "Error - Printer is not ready")), replies);
    // Leaves time for a job sent in spite of the error to arrive before the folder is counted.
    Thread.sleep(500);
    assertEquals(0, pausedJobs.list().length);

    replies = bridge.call("ZebraCustomModule", "printWithIP", "['127.0.0.4', 9100, '" + label + "', 16, 8, false, 0]");
    assertEquals(1, replies.size());
    // The wording for an absent printer is left open; only a single reply with the Error prefix is
    // required.
    assertTrue(((String) replies.get(0).get(1)).startsWith("Error - "));
  }

  @Test
  public void calibratesAReadyPrinter() throws Exception {
    // Success is invoke with no arguments.
    assertEquals(Collections.singletonList(Collections.singletonList("invoke")), bridge.call("ZebraCustomModule", "calibrate", "['127.0.0.2', 9100]"));
    assertEquals("~JC\n", PrinterJobs.job(folder.getRoot(), "job-1.zpl"));
  }

  @Test
  public void findsPrintersWithOneReplyEvenOnAnError() throws Exception {
    System.setProperty("printer.search.addresses", "127.0.0.2,127.0.0.3,127.0.0.4");
    List<List<Object>> replies = bridge.call("ZebraCustomModule", "findPrinters", "[]");
    assertEquals(1, replies.size());
    assertEquals(new HashSet<>(Arrays.asList("Front desk|127.0.0.2", "Back office|127.0.0.3")), new HashSet<>(((ReadableArray) replies.get(0).get(1)).toArrayList()));

    System.setProperty("printer.search.addresses", "127.0.0.4");
    replies = bridge.call("ZebraCustomModule", "findPrinters", "[]");
    assertEquals(1, replies.size());
    // With no printer answering, there is still one reply, carrying an empty array.
    assertFalse(((ReadableArray) replies.get(0).get(1)).size() > 0);

    System.setProperty("printer.search.addresses", "printer.invalid");
    replies = bridge.call("ZebraCustomModule", "findPrinters", "[]");
    assertEquals(1, replies.size());
    // An address that cannot resolve still gives one reply, whose third element is the error text.
    assertTrue(((String) replies.get(0).get(2)).startsWith("Error - "));
  }
}
