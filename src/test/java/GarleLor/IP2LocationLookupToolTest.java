/*
 * Exercises the lookup panel end to end: each test writes sample database files into a JUnit
 * temporary folder, builds the panel with that folder briefly set as user.dir, then types into its
 * text field and clicks its button. Results are read back from the panel's table model one column
 * at a time. Console output the panel prints is captured in a buffer swapped in before each test
 * and restored after it. Under headless AWT a message dialog raises HeadlessException, so tests
 * that expect the user to be told of a problem assert on that exception.
 */
package GarleLor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.SampleDatabaseWriter;

/**
 * Drives the panel as a user does, over a database written by the stand-in in stubs/.
 */
public class IP2LocationLookupToolTest {

      /**
       * Resolved once when the class loads, before any panelFor call changes user.dir.
       */
      private static final Path RANGES = Paths.get("stubs", "sample-ranges.tsv").toAbsolutePath();
      private static final String UPGRADE = "http://www.ip2location.com/software/java-component";

      @TempDir
      Path folder;

      /**
       * JUnit makes a new instance per test, so each test starts with an empty buffer and its own
       * saved copy of the real System.out.
       */
      private final ByteArrayOutputStream console = new ByteArrayOutputStream();
      private final PrintStream systemOut = System.out;

      @BeforeEach
      public void captureConsole() {
            // Autoflush makes printed lines reach the buffer before the assertions read it.
            System.setOut(new PrintStream(console, true));
      }

      @AfterEach
      public void restoreConsole() {
            System.setOut(systemOut);
      }

      @Test
      public void lookupFillsTheTableFromTheDatabase() throws Exception {
            IP2LocationLookupTool panel = panelFor(folder, "SAMPLE.BIN");

            lookup(panel, "8.8.8.8");
            assertEquals(Arrays.asList("IP Address", "Country Code", "Country", "Region", "City", "Latitude",
                  "Longitude", "ZIP Code", "Time Zone"), column(panel, 0));
            assertEquals(Arrays.asList("8.8.8.8", "US", "United States of America", "California", "Mountain View",
                  "37.40599", "-122.078514", "94043", "-07:00"), column(panel, 1));

            lookup(panel, "133.242.1.1");
            assertEquals(Arrays.asList("133.242.1.1", "JP", "Japan", "Tokyo", "Tokyo", "35.6895", "139.69171",
                  "100-0001", "+09:00"), column(panel, 1));

            lookup(panel, "200.1.1.1");
            // An address in no listed range shows "-" in the text rows and "N/A" in both
            // coordinate rows, which agrees with what getValue returns for unknown values.
            assertEquals(Arrays.asList("200.1.1.1", "-", "-", "-", "-", "N/A", "N/A", "-", "-"), column(panel, 1));
      }

      @Test
      public void lookupProblemsPrintTheirMessageAndLeaveTheTable() throws Exception {
            IP2LocationLookupTool panel = panelFor(folder, "SAMPLE.BIN");
            lookup(panel, "8.8.8.8");
            List<Object> filled = column(panel, 1);

            assertProblem(panel, "", "IP address cannot be blank.", filled);
            assertProblem(panel, "300.1.1.1", "Invalid IP address.", filled);
            assertProblem(panel, "2001:db8::1", "This BIN does not contain IPv6 data.", filled);

            // Nine nulls: a panel that has never completed a lookup still has nine rows, with
            // every value cell empty.
            List<Object> empty = Arrays.asList(new Object[9]);
            // A folder with no .BIN file, one with two, and one whose only .BIN holds plain text
            // each fail before any row is filled; the expected text is only the start of the
            // longer not-found message.
            assertProblem(panelFor(folder.resolve("none")), "8.8.8.8", "BIN file not found! Please download", empty);
            assertProblem(panelFor(folder.resolve("two"), "A.BIN", "B.BIN"), "8.8.8.8",
                  "You have more than one BIN file in your folder!", empty);

            Path broken = folder.resolve("broken");
            Files.createDirectories(broken);
            Files.write(broken.resolve("BROKEN.BIN"), "not a database".getBytes());
            assertProblem(panelFor(broken), "8.8.8.8", "Incorrect IP2Location BIN file format", empty);
      }

      @Test
      public void demoNoticeShowsWithoutLicense() throws Exception {
            JEditorPane notice = notice(panelFor(folder));

            assertTrue(notice.isVisible());
            assertTrue(notice.getDocument().getText(0, notice.getDocument().getLength())
                  .contains("You are now using the Demo version"));
            // The supplier prints the whole HTML if the link is missing.
            assertTrue(notice.getText().contains("<a href=\"" + UPGRADE + "\">Upgrade</a>"), notice::getText);
            // With no license the message is printed while the panel is being built, before any
            // lookup.
            assertTrue(console.toString().contains("License not found!"));
      }

      @Test
      public void onlyAClickOnTheLinkHandsItToTheDesktop() throws Exception {
            JEditorPane notice = notice(panelFor(folder));
            URL link = new URL(UPGRADE);

            // Hovering over the link returns normally; only the ACTIVATED event reaches the
            // desktop, and headless desktop access throws.
            notice.fireHyperlinkUpdate(new HyperlinkEvent(notice, HyperlinkEvent.EventType.ENTERED, link));
            assertThrows(HeadlessException.class,
                  () -> notice.fireHyperlinkUpdate(new HyperlinkEvent(notice, HyperlinkEvent.EventType.ACTIVATED, link)));
      }

      @Test
      public void enterStoresTheIpWithoutLookup() throws Exception {
            IP2LocationLookupTool panel = panelFor(folder, "SAMPLE.BIN");
            JTextField field = find(panel, JTextField.class);

            field.setText("8.8.8.8");
            // postActionEvent runs the field's action listeners just as pressing Enter does.
            field.postActionEvent();

            // The IP is stored, yet the table stays empty and no database line is printed, so
            // Enter alone runs no lookup.
            assertEquals("8.8.8.8", panel.getIP());
            assertEquals(Arrays.asList(new Object[9]), column(panel, 1));
            assertFalse(console.toString().contains("You are using database"));
      }

      @Test
      public void getValueShowsUnknownAsNotAvailable() throws Exception {
            IP2LocationLookupTool panel = panelFor(folder);

            // Both "Not_Supported" and "0.0" map to "N/A"; any other text passes through
            // unchanged.
            assertEquals("N/A", panel.getValue("Not_Supported"));
            assertEquals("N/A", panel.getValue("0.0"));
            assertEquals("Tokyo", panel.getValue("Tokyo"));
      }

      /**
       * Writes each named database into dir and creates the panel with dir as its working folder.
       */
      private static IP2LocationLookupTool panelFor(Path dir, String... bins) throws Exception {
            // mkdirs is needed for folders such as "none" that get no .BIN file written into them.
            dir.toFile().mkdirs();
            for (String bin : bins) {
                  SampleDatabaseWriter.write(RANGES, dir.resolve(bin));
            }
            // The panel reads user.dir while it is constructed, so the property is switched only
            // around the constructor and restored in finally, even if construction throws.
            String workingFolder = System.getProperty("user.dir");
            System.setProperty("user.dir", dir.toString());
            try {
                  return new IP2LocationLookupTool();
            } finally {
                  System.setProperty("user.dir", workingFolder);
            }
      }

      /**
       * Headless, a message dialog throws HeadlessException, so a problem shown to the user ends
       * the lookup with one.
       */
      private void assertProblem(IP2LocationLookupTool panel, String ip, String message, List<Object> table) {
            // Clearing the buffer keeps messages from earlier lookups from satisfying this check.
            console.reset();
            assertThrows(HeadlessException.class, () -> lookup(panel, ip));
            assertTrue(console.toString().contains(message), console::toString);
            assertEquals(table, column(panel, 1));
      }

      private static void lookup(IP2LocationLookupTool panel, String ip) {
            find(panel, JTextField.class).setText(ip);
            find(panel, JButton.class).doClick();
      }

      private static List<Object> column(IP2LocationLookupTool panel, int column) {
            List<Object> values = new ArrayList<>();
            // The row count comes from the model, so rows whose cells are null are still included.
            for (int row = 0; row < panel.tablemodel.getRowCount(); row++) {
                  values.add(panel.tablemodel.getValueAt(row, column));
            }
            return values;
      }

      private static JEditorPane notice(IP2LocationLookupTool panel) {
            // Only direct children are searched; the notice is the editor pane that a scroll pane
            // holds as its view.
            for (Component component : panel.getComponents()) {
                  if (component instanceof JScrollPane
                        && ((JScrollPane) component).getViewport().getView() instanceof JEditorPane) {
                        return (JEditorPane) ((JScrollPane) component).getViewport().getView();
                  }
            }
            throw new AssertionError("no notice pane");
      }

      /**
       * Returns the first direct child of the type, which is enough while the panel has a single
       * text field and a single button at the top level.
       */
      private static <T> T find(IP2LocationLookupTool panel, Class<T> type) {
            for (Component component : panel.getComponents()) {
                  if (type.isInstance(component)) {
                        return type.cast(component);
                  }
            }
            throw new AssertionError("no " + type.getSimpleName());
      }
}
