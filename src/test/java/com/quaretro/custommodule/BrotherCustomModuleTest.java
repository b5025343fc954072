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

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BrotherCustomModuleTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  private Bridge bridge;
  private StandInPrinter printer;
  private String label;

  @Before
  public void setUp() throws Exception {
    bridge = new Bridge();
    printer = new StandInPrinter("127.0.0.2", "QL-820NWB", "Front desk", folder.getRoot(), true);
    label = PrinterJobs.writeLabel(folder.getRoot());
  }

  @After
  public void tearDown() throws Exception {
    printer.close();
    System.clearProperty("printer.search.addresses");
  }

  private List<List<Object>> print(String model, String labelSize, String type, String image, boolean landscape, String options) throws Exception {
    return bridge.call("BrotherCustomModule", "printWithIP", "[\"127.0.0.2\", \"" + model + "\", \"" + labelSize + "\", \"" + type + "\", \"" + image + "\", \"/tmp\", " + landscape + ", " + options + "]");
  }

  @Test
  public void printsOnEachSeriesWithItsSettings() throws Exception {
    String portrait = "16 8\n" + "\u00ff\u0000".repeat(8);
    String landscape = "8 16\n" + "\u00ff".repeat(8) + "\u0000".repeat(8);
    String[][] cases = {
        {"QL-820NWB", "RollW62", "QL", "false", "{}", "model=QL_820NWB paper=RollW62 autoCut=true\n" + portrait},
        {"PT-P750W", "Width12mm", "PT", "false", "{}", "model=PT_P750W paper=Width12mm autoCut=true\n" + portrait},
        {"RJ-4250WB", "", "RJ", "false", "{unit: 'mm', rolltype: 'Roll', tapewidth: 58, top: 1, left: 2, bottom: 3, right: 4}",
            "model=RJ_4250WB paper=Roll(width=58.0,margins=1.0,2.0,3.0,4.0,unit=Mm) autoCut=false\n" + portrait},
        {"TD-4550DNWB", "", "TD", "true", "{unit: 'inch', rolltype: 'DieCut', tapewidth: 2, tapelength: 1, top: 0.1, left: 0.1, bottom: 0.1, right: 0.1, gaplength: 0.12}",
            "model=TD_4550DNWB paper=DieCut(width=2.0,length=1.0,margins=0.1,0.1,0.1,0.1,gap=0.12,unit=Inch) autoCut=true\n" + landscape},
    };
    for (int i = 0; i < cases.length; i++) {
      String[] c = cases[i];
      assertEquals(Collections.singletonList(Arrays.asList("invoke", "YES")), print(c[0], c[1], c[2], label, Boolean.parseBoolean(c[3]), c[4]));
      assertEquals("P4\n# " + c[5], PrinterJobs.job(folder.getRoot(), "job-" + (i + 1) + ".pbm"));
    }
  }

  @Test
  public void repliesWithTheErrorWhenItCannotPrint() throws Exception {
    assertEquals(Arrays.asList("invoke", "Error"), print("PJ-773", "", "PJ", label, false, "{}").get(0));
    assertEquals(Arrays.asList("invoke", "Error"), print("QL-820NWB", "RollW62", "XX", label, false, "{}").get(0));
    assertEquals(Arrays.asList("invoke", "Error - Print Image: ImageFileReadError"), print("QL-820NWB", "RollW62", "QL", "/no/such.png", false, "{}").get(0));
    assertEquals(Arrays.asList("invoke", "Error - Open Channel: OpenStreamFailure"),
        bridge.call("BrotherCustomModule", "printWithIP", "['127.0.0.9', 'QL-820NWB', 'RollW62', 'QL', '" + label + "', '/tmp', false, {}]").get(0));
  }

  @Test
  public void findsThePrintersThatAnswer() throws Exception {
    System.setProperty("printer.search.addresses", "127.0.0.2,127.0.0.3,127.0.0.4");
    try (StandInPrinter second = new StandInPrinter("127.0.0.3", "TD-4550DNWB", "Back office", folder.newFolder(), true)) {
      List<List<Object>> replies = bridge.call("BrotherCustomModule", "findPrinters", "['QL-820NWB']");
      assertEquals(1, replies.size());
      assertEquals(new HashSet<>(Arrays.asList("QL-820NWB|127.0.0.2", "TD-4550DNWB|127.0.0.3")), new HashSet<>(((ReadableArray) replies.get(0).get(1)).toArrayList()));
    }
  }
}
