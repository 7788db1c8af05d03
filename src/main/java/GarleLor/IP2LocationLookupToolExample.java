package GarleLor;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Example host: a window that holds one lookup panel, which reads the working directory.
 */
public class IP2LocationLookupToolExample {

      public static void main(String[] args) {
            SwingUtilities.invokeLater(new Runnable() {

                  @Override
                  public void run() {
                        JFrame frame = new JFrame("IP Address Lookup");
                        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                        frame.add(new IP2LocationLookupTool());
                        // The panel's own 330x280 leaves the table collapsed.
                        frame.getContentPane().setPreferredSize(new Dimension(360, 340));
                        frame.pack();
                        frame.setVisible(true);
                  }
            });
      }
}
