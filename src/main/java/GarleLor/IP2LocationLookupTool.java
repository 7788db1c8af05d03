/*
 * Builds a Swing panel that looks up an IP address in an IP2Location BIN database stored in the
 * working directory and shows the result in a two-column table. The constructor lays out the
 * label, text field, Lookup button and HTML notice pane, then adds the table and fills in its
 * field-name column. Pressing Lookup copies the typed text into the shared input field and passes
 * it to showInfo. showInfo needs exactly one .BIN file, queries it, and either writes the value
 * column or shows a dialog for the returned status. Whether a license.key file sits next to the
 * database decides if the demo notice is shown.
 */
package GarleLor;

import com.ip2location.IP2Location;
import com.ip2location.IPResult;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.table.DefaultTableModel;

public class IP2LocationLookupTool extends JPanel {

      /**
       * Creates new form IP2LocationLookupTool
       */
      public IP2LocationLookupTool() {
            // initComponents must run first, because showElement configures jEditorPane1 and
            // jScrollPane2, which only exist once it has run.
            initComponents();
            showElement();
      }

      // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        jTextField2 = new JTextField();
        jButton2 = new JButton();
        jLabel2 = new JLabel();
        jScrollPane2 = new JScrollPane();
        jEditorPane1 = new JEditorPane();

        // The panel prefers 330 by 280 pixels and will not shrink below that, while the 9999
        // maximum lets it grow with its container.
        setMaximumSize(new Dimension(9999, 9999));
        setMinimumSize(new Dimension(330, 280));
        setName(""); // NOI18N
        setPreferredSize(new Dimension(330, 280));
        setLayout(new GridBagLayout());

        jTextField2.setMinimumSize(new Dimension(6, 25));
        jTextField2.setPreferredSize(new Dimension(0, 25));
        jTextField2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jTextField2ActionPerformed(evt);
            }
        });
        // The text field sits in column 0 under the label and spans rows 1 and 2. ipadx 250 widens
        // it, weighty 10 gives it the spare vertical space, and the 164-pixel bottom inset
        // reserves room below it within that span.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.ipadx = 250;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 10.0;
        gridBagConstraints.insets = new Insets(5, 0, 164, 0);
        add(jTextField2, gridBagConstraints);

        jButton2.setText("Lookup");
        jButton2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        // The button goes in column 1 of row 1, to the right of the text field, with 2-pixel side
        // gaps.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 2, 0, 2);
        add(jButton2, gridBagConstraints);

        jLabel2.setText("IP Address");
        // The label takes row 0; RELATIVE makes it the next-to-last cell of that row, and ipadx
        // 198 stretches it toward the width of the field below.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 198;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(jLabel2, gridBagConstraints);

        // The pane only holds the demo notice. It is transparent and borderless so it blends into
        // the panel, and it has to stay non-editable because Swing only delivers hyperlink events
        // from an HTML pane that is not editable.
        jEditorPane1.setEditable(false);
        jEditorPane1.setBackground(new Color(240, 240, 240));
        jEditorPane1.setBorder(null);
        jEditorPane1.setMaximumSize(new Dimension(9999, 9999));
        jEditorPane1.setMinimumSize(new Dimension(106, 40));
        jEditorPane1.setOpaque(false);
        jEditorPane1.setPreferredSize(new Dimension(106, 40));
        jEditorPane1.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent evt) {
                jEditorPane1HyperlinkUpdate(evt);
            }
        });
        jScrollPane2.setViewportView(jEditorPane1);

        // The notice pane's scroll pane fills row 3 across both columns, under the result table.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(jScrollPane2, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

      /**
       * Checks for the license file at directory plus key, the same path showInfo hands to the
       * library. With no file, the HTML demo notice and its upgrade link are shown; otherwise the
       * pane is emptied and hidden. It runs at startup and again after every successful query, so
       * adding the file takes effect on the next lookup.
       */
      public void updateText() {
            String fulllicensepath = directory + File.separator + key;
            java.io.File license = new java.io.File(fulllicensepath);
            if (!license.exists()) {
                  jEditorPane1.setText("You are now using the Demo version (random 5s delay in query). <a href='http://www.ip2location.com/software/java-component'>Upgrade</a> the license to remove this limitation.");
                  jEditorPane1.setVisible(true);
                  System.out.println("License not found!");
            } else {
                  jEditorPane1.setText("");
                  jEditorPane1.setVisible(false);
                  System.out.println("License found!");
            }
      }

      /**
       * Adds the result table, writes the nine field names into column 0 and sets the notice pane
       * to HTML.
       */
      public void showElement() {
            GridBagConstraints constraint = new GridBagConstraints();

            // The table and showInfo share one model, so writing values into tablemodel is all it
            // takes to update the display.
            jtable = new JTable();
            jtable.setModel(tablemodel);
            jtable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            jtable.setShowGrid(true);

            constraint.ipady = 0;
            constraint.weighty = 0;
            constraint.anchor = GridBagConstraints.NORTHWEST;
            constraint.insets = new Insets(8, 0, 0, 0);
            // The table's scroll pane goes at gridy 2 with gridwidth 3, between the input row and
            // the notice pane.
            constraint.gridx = 0;
            constraint.gridwidth = 3;
            constraint.gridheight = 1;
            constraint.gridy = 2;
            constraint.weightx = 0.0;
            jscrollpane1 = new javax.swing.JScrollPane(jtable);
            jscrollpane1.setPreferredSize(new java.awt.Dimension(320, 172));
            add(jscrollpane1, constraint);

            // The row order here is the index contract that showInfo relies on: row 0 is the IP,
            // row 8 the time zone, and values go into column 1 of the same row.
            tablemodel.setValueAt("IP Address", 0, 0);
            tablemodel.setValueAt("Country Code", 1, 0);
            tablemodel.setValueAt("Country", 2, 0);
            tablemodel.setValueAt("Region", 3, 0);
            tablemodel.setValueAt("City", 4, 0);
            tablemodel.setValueAt("Latitude", 5, 0);
            tablemodel.setValueAt("Longitude", 6, 0);
            tablemodel.setValueAt("ZIP Code", 7, 0);
            tablemodel.setValueAt("Time Zone", 8, 0);
            tablemodel.fireTableDataChanged();

            // The content type has to be HTML before updateText runs; otherwise the anchor in the
            // notice would show as raw text instead of a clickable link.
            jEditorPane1.setContentType("text/html");
            jEditorPane1.setPreferredSize(new java.awt.Dimension(106, 40));
            updateText();
            jtable.setVisible(true);
            jscrollpane1.setVisible(true);

            jEditorPane1.setBorder(null);
            jScrollPane2.setBorder(null);
            jEditorPane1.setEditable(false);
      }

      /**
       * Lists the files in dirName whose names end in ".BIN". endsWith is case-sensitive, so a
       * file named with ".bin" is not found.
       */
      public File[] finder(String dirName) {
            File dir = new File(dirName);

            return dir.listFiles(new FilenameFilter() {

                  @Override
                  public boolean accept(File dir, String filename) {
                        return filename.endsWith(".BIN");
                  }
            });

      }

      /**
       * Maps the library's placeholder results to "N/A" and returns every other string unchanged.
       * For example, a latitude of zero becomes "0.0" through String.valueOf and is shown as N/A,
       * so a true zero coordinate is also displayed as N/A.
       */
      public String getValue(String result) {
            String value = result;
            if (result.equals("Not_Supported") || result.equals("0.0")) {
                  value = "N/A";
            }
            return value;
      }

      /**
       * Runs one lookup and reports the outcome. Zero matching files or more than one stops with a
       * dialog and no query. With exactly one file, the database and license paths are set on a
       * new IP2Location object, and the record's status picks the branch that either fills the
       * table or shows a message.
       */
      public void showInfo(String ip) {
            try {
                  IP2Location location = new IP2Location();

                  File[] filelist = finder(directory);
                  String file;
                  // With no BIN file, file is set to an empty string only so the variable is
                  // assigned; nothing is queried.
                  if (filelist.length == 0) {
                        System.out.println("BIN file not found! Please download the BIN file from http://lite.ip2location.com or http://www.ip2location.com");
                        JOptionPane.showMessageDialog(null, "BIN file not found! Please download the BIN file from http://lite.ip2location.com or http://www.ip2location.com");
                        file = "";
                  } else if (filelist.length == 1) {
                        // The list holds exactly one file here, so this loop body runs once.
                        for (File binfile : filelist) {
                              file = binfile.getName();
                              String fullfilepath = directory + File.separator + file;
                              String fulllicensepath = directory + File.separator + key;

                              //set path to BIN file
                              location.IPDatabasePath = fullfilepath;

                              // set path to License Key file
                              location.IPLicensePath = fulllicensepath;

                              System.out.println("You are using database from " + fullfilepath);

                              // lookup by IP address
                              //results of lookup are stored in this object
                              IPResult record = location.IPQuery(ip);

                              //check if an error occured
                              if ("OK".equals(record.getStatus())) {
                                    // this if statement is for displaying results 
                                    updateText();

                                    String ipaddress;
                                    String countrycode;
                                    String country;
                                    String region;
                                    String city;
                                    String latitude;
                                    String longitude;
                                    String zipcode;
                                    String timezone;

                                    // The table shows the IP as typed rather than any value from
                                    // the record, and it is not passed through getValue.
                                    ipaddress = ip;
                                    countrycode = record.getCountryShort();
                                    country = record.getCountryLong();
                                    region = record.getRegion();
                                    city = record.getCity();
                                    latitude = String.valueOf(record.getLatitude());
                                    longitude = String.valueOf(record.getLongitude());
                                    zipcode = record.getZipCode();
                                    timezone = record.getTimeZone();

                                    // The nine setValueAt calls below overwrite column 1 of the
                                    // rows labelled in showElement, each through getValue except
                                    // the IP.
                                    revalidate();
                                    tablemodel.setValueAt(ipaddress, 0, 1);
                                    tablemodel.setValueAt(getValue(countrycode), 1, 1);
                                    tablemodel.setValueAt(getValue(country), 2, 1);
                                    tablemodel.setValueAt(getValue(region), 3, 1);
                                    tablemodel.setValueAt(getValue(city), 4, 1);
                                    tablemodel.setValueAt(getValue(latitude), 5, 1);
                                    tablemodel.setValueAt(getValue(longitude), 6, 1);
                                    tablemodel.setValueAt(getValue(zipcode), 7, 1);
                                    tablemodel.setValueAt(getValue(timezone), 8, 1);
                                    // Tells the JTable that every row may have changed so it
                                    // repaints the new values.
                                    tablemodel.fireTableDataChanged();
                                    setVisible(true);
                              } else if ("EMPTY_IP_ADDRESS".equals(record.getStatus())) {
                                    // if ip address is blank then record.Status
                                    // will return an "EMPTY_IP_ADDRESS"
                                    System.out.println("IP address cannot be blank.");
                                    JOptionPane.showMessageDialog(null, "IP address cannot be blank.");
                              } else if ("INVALID_IP_ADDRESS".equals(record.getStatus())) {
                                    // if ip address is invalid then record.Status
                                    // will return an "INVALID_IP_ADDRESS"
                                    System.out.println("Invalid IP address.");
                                    JOptionPane.showMessageDialog(null, "Invalid IP address.");
                              } else if ("MISSING_FILE".equals(record.getStatus())) {
                                    // if specified path for BIN file is invalid
                                    // then record.Status will return an "MISSING_FILE"
                                    System.out.println("Invalid database path.");
                                    JOptionPane.showMessageDialog(null, "Invalid database path.");
                              } else if ("IPV6_NOT_SUPPORTED".equals(record.getStatus())) {
                                    // if user use ipv4 bin file to query ipv6 address
                                    // then record.Status will return an "IPV6_NOT_SUPPORTED"
                                    System.out.println("This BIN does not contain IPv6 data.");
                                    JOptionPane.showMessageDialog(null, "This BIN does not contain IPv6 data.");
                              } else {
                                    // other error
                                    System.out.println("Unknown error." + record.getStatus());
                                    // Any status not handled above is appended to the message, so
                                    // the user still sees the library's code.
                                    JOptionPane.showMessageDialog(null, "Unknown error." + record.getStatus());
                              }

                              // check if there is any delay in the query
                              if (record.getDelay()) {
                                    // this is the code to show there's delay in query
                                    System.out.println("The last query was delayed for 5 seconds because this is an evaluation copy.");
                                    JOptionPane.showMessageDialog(null, "The last query was delayed for 5 seconds because this is an evaluation copy.");
                              }
                              // display component version
                              System.out.println("Java Component: " + record.getVersion());
                        }
                  } else {
                        // With more than one BIN file, the code cannot tell which one to use, so
                        // it asks the user to leave only one.
                        System.out.println("You have more than one BIN file in your folder!");
                        JOptionPane.showMessageDialog(null, "You have more than one BIN file in your folder!");
                  }
            } catch (Exception e) {
                  // Any exception from the lookup, including from the library, is printed with its
                  // stack trace and shown in a dialog, so the panel stays usable after a failure.
                  System.out.println(e);
                  e.printStackTrace(System.out);
                  JOptionPane.showMessageDialog(null, e.toString());
            }
      }

      /**
       * Returns the last address stored by either the Enter key or the Lookup button; it is an
       * empty string until one of them has run.
       */
      public String getIP() {
            return input;
      }

      public void setIP(String ip) {
            input = ip;
      }

    /**
     * Enter only stores the typed text; the lookup itself runs from the Lookup button.
     */
    private void jTextField2ActionPerformed(ActionEvent evt) {
        setIP(jTextField2.getText());
    }

    /**
     * Stores the current text and looks it up at once, so the button always queries what is in the
     * field at that moment.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        setIP(jTextField2.getText());
        showInfo(getIP());
    }

    private void jEditorPane1HyperlinkUpdate(HyperlinkEvent evt) {
        // Only a click (ACTIVATED) opens the link in the default browser; hover enter and exit
        // events are ignored, and browse failures are only printed.
        if (HyperlinkEvent.EventType.ACTIVATED.equals(evt.getEventType())) {
            Desktop desktop = Desktop.getDesktop();
            try {
                desktop.browse(evt.getURL().toURI());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

      // Variables declaration - do not modify//GEN-BEGIN:variables
      String[] columns = {"IP2Location Field", "Value"};

      /**
       * Shared between setIP and getIP, so the button handler passes on exactly what it just
       * stored.
       */
      String input = "";
      /**
       * This file name is joined to directory both for the license check in updateText and for the
       * license path given to the library.
       */
      String key = "license.key";
      /**
       * Both the BIN search and the license check use the JVM's working directory, so the database
       * has to sit where the program is started from.
       */
      String directory = System.getProperty("user.dir");

      /**
       * Nine rows by two columns, one row per displayed field. isCellEditable returns false, so
       * users cannot edit the labels or results. It relies on columns being declared above it,
       * because field initializers run in textual order.
       */
      public DefaultTableModel tablemodel = new DefaultTableModel(columns, 9) {

            @Override
            public boolean isCellEditable(int row, int column) {
                  return false;
            }
      };

      public JLabel jlabel;
      public JTable jtable;
      public JScrollPane jscrollpane1;

      private JButton jButton2;
      private JEditorPane jEditorPane1;
      private JLabel jLabel2;
      private JScrollPane jScrollPane2;
      private JTextField jTextField2;
      // End of variables declaration//GEN-END:variables
}
