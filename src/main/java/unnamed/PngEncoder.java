/*
 * Builds an indexed-colour PNG in one byte array and passes it to Image.createImage. encodeImage
 * writes the signature and the IHDR, PLTE, optional tRNS, IDAT and IEND chunks in that order,
 * closing each with a Crc32 checksum over its type and data. Pixel rows go uncompressed into one
 * deflate stored block, with swap16 giving its length and adler32 the zlib checksum. Flags mirror
 * or rotate the pixels and recolour the palette.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class PngEncoder {
  /**
   * palette holds 3 bytes per entry and data one palette index per pixel as data[row][column]; a
   * negative transparentIndex turns transparency off.
   */
  public static Image encodeImage(byte[] palette, byte[][] data, int transparentIndex, int flags) {
    int height = data.length;
    // data needs at least one row, and every row is taken to be as long as row 0.
    int width = data[0].length;
    // Both rotation flags swap the output dimensions, and the loop below remaps the pixels.
    if ((flags&ROTATE90) != 0 || (flags&ROTATE270) != 0) {
      int swap = width;
      width = height;
      height = swap;
    }
    int paletteSize = palette.length;
    // Transparency applies only when the index names an entry: with 4 entries (12 bytes) index 3
    // passes, since 9 < 12, but index 4 does not.
    boolean hasTransparent = transparentIndex >= 0 && transparentIndex*3 < paletteSize;
    // Each PNG scanline starts with a filter-type byte, so a 10x5 image takes 5*11 = 55 bytes of
    // pixel data.
    int stride = width+1;
    int imageSize = height*stride;
    // 93 байта на подпись, заголовки чанков и служебные поля
    int totalSize = 93+paletteSize+imageSize;
    if (hasTransparent)
      totalSize += CHUNK_OVERHEAD+TRNS_SIZE;
    byte[] image = new byte[totalSize];
    int pos = 0;

    // перечисляем подписи

    ByteUtil.writeInt(image, pos, PNG_SIGNATURE1);
    pos += 4;
    ByteUtil.writeInt(image, pos, PNG_SIGNATURE2);
    pos += 4;

    // рисуем заголовок PNG

    ByteUtil.writeInt(image, pos, IHDR_SIZE);
    pos += 4;
    ByteUtil.writeInt(image, pos, IHDR);
    pos += 4;
    ByteUtil.writeInt(image, pos, width);
    pos += 4;
    ByteUtil.writeInt(image, pos, height);
    pos += 4;
    image[pos++] = PNG_8BIT_COLOR;
    image[pos++] = PNG_INDEXED_COLOR;
    ByteUtil.writeMedium(image, pos, PNG_DEFLATE|PNG_NO_FILTER|PNG_NO_INTERLACE);
    pos += 3;
    // The CRC covers the chunk type and its 13 data bytes, so it starts 17 bytes back.
    ByteUtil.writeInt(image, pos, Crc32.checksum(image, pos-4-IHDR_SIZE, 4+IHDR_SIZE));
    pos += 4;

    // рисуем палитру

    ByteUtil.writeInt(image, pos, paletteSize);
    pos += 4;
    ByteUtil.writeInt(image, pos, PLTE);
    pos += 4;
    boolean grayscale = (flags& GRAYSCALE) != 0;
    boolean darken = (flags& DARKEN_IMAGE) != 0;
    boolean brighten = (flags& BRIGHTEN_IMAGE) != 0;
    boolean altColor = (flags& ALTERNATE_COLOR) != 0;
    // Adjustments run in a fixed order, grayscale, darken, brighten, then alternate colour, so
    // combined flags act on the results of the earlier steps.
    if (grayscale || darken || brighten || altColor) {
      for (int i = 0; i < paletteSize; i += 3) {
        int red = ByteUtil.readUnsignedByte(palette, i);
        int green = ByteUtil.readUnsignedByte(palette, i+1);
        int blue = ByteUtil.readUnsignedByte(palette, i+2);
        int gray;

        if (grayscale) {
          gray = (red+green+blue)/3;
          red = gray;
          green = gray;
          blue = gray;
        }

        if (darken) {
          // Removes about three fifths by integer division: 200 becomes 200 - 120 = 80.
          red -= red/5*3;
          green -= green/5*3;
          blue -= blue/5*3;
        }

        if (brighten) {
          // Triples each channel, then clamps: 60 becomes 180, while 100 becomes 300 and is cut to
          // 255.
          red += red<<1;
          green += green<<1;
          blue += blue<<1;
          if (red > 0xFF)
            red = 0xFF;
          if (green > 0xFF)
            green = 0xFF;
          if (blue > 0xFF)
            blue = 0xFF;
        }

        if (altColor) {
          // Moves a third of green and of blue into red: (100, 90, 60) shifts 30 and 20, giving
          // (150, 60, 40).
          int greenShift = green/3;
          int blueShift = blue/3;
          red += greenShift+blueShift;
          if (red > 0xFF)
            red = 0xFF;
          green -= greenShift;
          blue -= blueShift;
        }

        image[pos++] = (byte)red;
        image[pos++] = (byte)green;
        image[pos++] = (byte)blue;
      }
    } else {
      System.arraycopy(palette, 0, image, pos, paletteSize);
      pos += paletteSize;
    }
    if (hasTransparent) {
      // j is the offset of the transparent entry in the written palette; its colour is exchanged
      // with entry 0, and the pixel loop exchanges the two indexes to match, so the picture looks
      // unchanged.
      int j = pos-paletteSize+transparentIndex*3;
      int red = ByteUtil.readUnsignedByte(image, j);
      int green = ByteUtil.readUnsignedByte(image, j+1);
      int blue = ByteUtil.readUnsignedByte(image, j+2);
      image[j] = image[pos-paletteSize];
      image[j+1] = image[pos-paletteSize+1];
      image[j+2] = image[pos-paletteSize+2];
      image[pos-paletteSize] = (byte)red;
      image[pos-paletteSize+1] = (byte)green;
      image[pos-paletteSize+2] = (byte)blue;
    }
    // Computed after the swap so it covers the final palette bytes, starting at the PLTE type
    // field.
    ByteUtil.writeInt(image, pos, Crc32.checksum(image, pos-paletteSize-4, 4+paletteSize));
    pos += 4;

    // записываем прозрачность: прозрачный цвет переставлен в индекс 0

    if (hasTransparent) {
      ByteUtil.writeInt(image, pos, TRNS_SIZE);
      pos += 4;
      ByteUtil.writeInt(image, pos, TRNS);
      pos += 4;
      // A one-byte tRNS gives alpha 0 to index 0 alone; entries past its length stay opaque under
      // the PNG rules.
      image[pos] = 0;
      pos++;
      ByteUtil.writeInt(image, pos, Crc32.checksum(image, pos-1-4, 4+TRNS_SIZE));
      pos += 4;
    }

    // рисуем данные

    ByteUtil.writeInt(image, pos, 7+imageSize+4);
    pos += 4;
    ByteUtil.writeInt(image, pos, IDAT);
    pos += 4;
    ByteUtil.writeMedium(image, pos, ZLIB_HEADER);
    pos += 3;
    // Stored-block LEN and NLEN are little-endian but writeShort writes the high byte first, so
    // the size is byte-swapped: 55 (0x0037) is written as 0x37, 0x00, and NLEN is its complement.
    // One block holds at most 65535 bytes, so height*(width+1) must not exceed that.
    int len = swap16(imageSize);
    ByteUtil.writeShort(image, pos, len);
    pos += 2;
    ByteUtil.writeShort(image, pos, ~len);
    pos += 2;
    boolean mirrorHorizontal = (flags&MIRROR_HORIZONTAL) != 0;
    boolean mirrorVertical = (flags&MIRROR_VERTICAL) != 0;
    boolean rotate90 = (flags&ROTATE90) != 0;
    boolean rotate270 = (flags&ROTATE270) != 0;
    for (int j = 0; j < height; j++) {
      image[pos] = PNG_NO_FILTER;
      pos++;
      for (int i = 0; i < width; i++) {
        int row = j;
        int col = i;

        if (mirrorHorizontal) {
          col = width-col-1;
        }
        if (mirrorVertical) {
          row = height-row-1;
        }
        // Rotation replaces any mirroring of this pixel. The output pixel (j,i) is taken from
        // data[width-1-i][j], or from data[i][height-1-j] for ROTATE270.
        if (rotate90) {
          row = width-1-col;
          col = j;
        }
        if (rotate270) {
          row = col;
          col = height-1-j;
        }
        
        int val = ByteUtil.readUnsignedByte(data[row], col);
        if (hasTransparent) {
          if (val == transparentIndex)
            val = 0;
          else if (val == 0)
            val = transparentIndex;
        }
        image[pos] = (byte)val;
        pos++;
      }
    }
    // Adler-32 covers the uncompressed bytes of the stored block, filter bytes included.
    ByteUtil.writeInt(image, pos, adler32(image, pos-imageSize, imageSize));
    pos += 4;
    // The CRC starts at the IDAT type field, 11 bytes before the pixel data, and runs through the
    // Adler-32.
    ByteUtil.writeInt(image, pos, Crc32.checksum(image, pos-4-imageSize-2-2-3-4, 11+imageSize+4));
    pos += 4;
    // This zero is the length field of IEND, which carries no data, so its CRC is the fixed
    // IEND_CRC.
    ByteUtil.writeInt(image, pos, 0);
    pos += 4;

    // рисуем конец изображения

    ByteUtil.writeInt(image, pos, IEND);
    pos += 4;
    ByteUtil.writeInt(image, pos, IEND_CRC);
    pos += 4;
    return Image.createImage(image, 0, totalSize);
  }

  private static int swap16(int val) {
    // Exchanges the two low bytes: 0x1234 becomes 0x3412.
    int swap = ((val>>8)&0x00FF)|((val<<8)&0xFF00);
    return swap&0xFFFF;
  }

  /**
   * s1 is 1 plus the byte sum and s2 is the sum of the successive s1 values, both mod 65521: bytes
   * {0, 1} give s1 = 2 and s2 = 3, so the result is 0x00030002.
   */
  private static int adler32(byte[] src, int offset, int count) {
    int s1 = 1;
    int s2 = 0;
    for (int i = 0; i < count; i++) {
      int val = src[i+offset];
      if (val < 0)
        val += 256;
      s1 = (s1+val)%65521;
      s2 = (s2+s1)%65521;
    }
    return (s2<<16)+s1;
  }

  public static final int MIRROR_HORIZONTAL = 0x0001;
  public static final int MIRROR_VERTICAL = 0x0002;
  public static final int ROTATE90 = 0x0004;
  public static final int ROTATE270 = 0x0010;

  public static final int GRAYSCALE = 0x0020;
  public static final int DARKEN_IMAGE = 0x0040;
  public static final int BRIGHTEN_IMAGE = 0x0080;
  public static final int ALTERNATE_COLOR = 0x0100;
  
  private static final int CHUNK_OVERHEAD = 4+4+4;
  private static final int IHDR_SIZE = 13;
  private static final int TRNS_SIZE = 1;
  private static final int PNG_SIGNATURE1 = 0x89504E47;
  private static final int PNG_SIGNATURE2 = 0x0D0A1A0A;
  private static final int IHDR = 0x49484452;
  private static final int PLTE = 0x504C5445;
  private static final int IDAT = 0x49444154;
  private static final int IEND = 0x49454E44;
  private static final int IEND_CRC = 0xAE426082;
  private static final int TRNS = 0x74524E53;
  private static final int ZLIB_HEADER = 0x789C01;
  private static final byte PNG_8BIT_COLOR = 8; // 8-битный цвет
  private static final byte PNG_INDEXED_COLOR = 3; // индексированный цвет
  private static final int PNG_DEFLATE = 0; // метод сжатия
  private static final int PNG_NO_FILTER = 0; // метод фильтрации
  private static final int PNG_NO_INTERLACE = 0; // метод переплетения
}
