/*
 * Stand-in for the downloadable IP2Location database: writes a small IPv4-only type-11 .BIN file
 * (country, region, city, latitude, longitude, ZIP code, time zone) from a text file of ranges,
 * one a line, nine fields split by tabs: first address, country code, country, region, city,
 * latitude, longitude, ZIP code, time zone. A range ends just before the next line's first
 * address. Run as: java stubs/SampleDatabaseWriter.java <ranges file> <output .BIN>
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SampleDatabaseWriter {

      private static final int HEADER = 64;
      private static final int COLUMNS = 8;

      public static void main(String[] args) throws IOException {
            write(Paths.get(args[0]), Paths.get(args[1]));
      }

      public static void write(Path ranges, Path output) throws IOException {
            List<String[]> rows = new ArrayList<>();
            for (String line : Files.readAllLines(ranges, StandardCharsets.US_ASCII)) {
                  if (!line.isBlank()) {
                        rows.add(line.split("\t"));
                  }
            }
            rows.sort(Comparator.comparingLong(row -> address(row[0])));
            // The closing row: every address before it falls in a range.
            rows.add(new String[]{"255.255.255.255"});

            int stringsStart = HEADER + rows.size() * COLUMNS * 4;
            ByteBuffer table = ByteBuffer.allocate(stringsStart - HEADER).order(ByteOrder.LITTLE_ENDIAN);
            ByteArrayOutputStream strings = new ByteArrayOutputStream();
            for (String[] row : rows) {
                  table.putInt((int) address(row[0]));
                  if (row.length == 1) {
                        table.put(new byte[(COLUMNS - 1) * 4]);
                        continue;
                  }
                  // The code takes 3 bytes (length and up to two letters); the full name follows.
                  int country = putString(strings, row[1]);
                  table.putInt(stringsStart + country);
                  while (strings.size() < country + 3) {
                        strings.write(0);
                  }
                  putString(strings, row[2]);
                  table.putInt(stringsStart + putString(strings, row[3]));
                  table.putInt(stringsStart + putString(strings, row[4]));
                  table.putFloat(Float.parseFloat(row[5]));
                  table.putFloat(Float.parseFloat(row[6]));
                  table.putInt(stringsStart + putString(strings, row[7]));
                  table.putInt(stringsStart + putString(strings, row[8]));
            }

            int size = stringsStart + strings.size();
            LocalDate today = LocalDate.now();
            ByteBuffer header = ByteBuffer.allocate(HEADER).order(ByteOrder.LITTLE_ENDIAN);
            header.put((byte) 11).put((byte) COLUMNS);
            header.put((byte) (today.getYear() - 2000)).put((byte) today.getMonthValue()).put((byte) today.getDayOfMonth());
            header.putInt(rows.size()).putInt(HEADER + 1);
            // No IPv6 rows and no indexes: the library finds IPv4 rows by binary search.
            header.putInt(0).putInt(0).putInt(0).putInt(0);
            header.put((byte) 1).put((byte) 0).putInt(size);

            ByteArrayOutputStream file = new ByteArrayOutputStream(size);
            file.write(header.array(), 0, HEADER);
            file.write(table.array(), 0, table.capacity());
            strings.writeTo(file);
            Files.write(output, file.toByteArray());
      }

      private static long address(String dotted) {
            long value = 0;
            for (String part : dotted.split("\\.")) {
                  value = value * 256 + Integer.parseInt(part);
            }
            return value;
      }

      /**
       * Writes the length byte and the text, and returns where they start.
       */
      private static int putString(ByteArrayOutputStream strings, String text) {
            int offset = strings.size();
            byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
            strings.write(bytes.length);
            strings.write(bytes, 0, bytes.length);
            return offset;
      }
}
