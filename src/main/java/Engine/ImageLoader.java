/*
 * Reads a sprite resource whole into memory, swaps two byte blocks whose size depends on the file
 * length, and builds an Image from the result. Any exception along the way is swallowed and null
 * is returned, so callers get null for a missing or unreadable file. The mode argument is not
 * read.
 */
package Engine;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

//<editor-fold desc="fileName - имя файла с расширением .HCi" defaultstate="collapsed">
    public static Image loadImage (String fileName, boolean mode) {

    Image image = null;

    try {

      InputStream is = Class.class.getResourceAsStream(fileName);

      DataInputStream dis = new DataInputStream(is);

      // The buffer is sized from available() and filled by a single read() call, so the whole
      // resource is expected in one read.
      byte [] data = new byte [dis.available()];

      dis.read(data, 0, data.length);

      dis.close();

            if (data.length < 100){

                int s = 10 + data.length % 10;

                // For i from 0 to s-1, byte i swaps with byte length-i-s. Example: with 50 bytes s
                // is 10, so bytes 0 to 9 swap with bytes 40 down to 31.
                for (int i = 0; i < s; i++) {
                    byte b;
                    b = data[i];
                    data[i] = data[data.length - i - s];
                    data[data.length - i - s] = b;
                }
            }

            else if (data.length < 200){

                // Larger files use a bigger block; for 150 bytes, s is 50 + 150 % 20 = 60.
                int s = 50 + data.length % 20;

                for (int i = 0; i < s; i++) {
                    byte b;
                    b = data[i];
                    data[i] = data[data.length - i - s];
                    data[data.length - i - s] = b;
                }
            }

            else if (data.length < 300){

                int s = 80 + data.length % 20;

                for (int i = 0; i < s; i++) {
                    byte b;
                    b = data[i];
                    data[i] = data[data.length - i - s];
                    data[data.length - i - s] = b;
                }
            }

            else{

                int s = 100 + data.length % 50;

                for (int i = 0; i < s; i++) {
                    byte b;
                    b = data[i];
                    data[i] = data[data.length - i - s];
                    data[data.length - i - s] = b;
                }
            }

        image = Image.createImage(data, 0, data.length);
      System.gc();
    }
    catch(Exception e) {}

    return image;
  }
//</editor-fold>

}
