/*
 * Replacement web services (a stand-in on this machine, not the real services): the binary files
 * ReplacementServer makes in code: the placeholder image the image hosts serve (one solid colour,
 * javax.imageio), zip archives (java.util.zip) and a plain 7z archive (stored, not compressed:
 * the "Copy" coder) for the files downloads.example holds.
 */
package com.ixtenia.replacement;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Generated {

    private Generated() {
    }

    /** A PNG of one solid colour. */
    static byte[] png(int width, int height, Color colour) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = colour.getRGB();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A zip holding the given entries (name → content), in map order. */
    static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /**
     * A 7z archive holding the given non-empty files (name → content) stored in one folder with the
     * Copy coder: signature header, the files' bytes one after another, then the header that
     * describes them (sizes, CRCs, UTF-16LE names).
     */
    static byte[] sevenZip(Map<String, byte[]> files) {
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        for (byte[] b : files.values()) {
            packed.write(b, 0, b.length);
        }
        int n = files.size();
        ByteArrayOutputStream h = new ByteArrayOutputStream();
        h.write(0x01); // Header
        h.write(0x04); // MainStreamsInfo
        h.write(0x06); // PackInfo
        number(h, 0); // pack position
        number(h, 1); // one pack stream
        h.write(0x09); // Size
        number(h, packed.size());
        h.write(0x00); // End
        h.write(0x07); // UnPackInfo
        h.write(0x0B); // Folder
        number(h, 1); // one folder
        h.write(0x00); // not external
        number(h, 1); // one coder
        h.write(0x01); // coder: id size 1, simple, no properties
        h.write(0x00); // Copy
        h.write(0x0C); // CodersUnPackSize
        number(h, packed.size());
        h.write(0x00); // End
        h.write(0x08); // SubStreamsInfo
        h.write(0x0D); // NumUnPackStream
        number(h, n);
        h.write(0x09); // Size: all but the last
        int i = 0;
        for (byte[] b : files.values()) {
            if (++i < n) {
                number(h, b.length);
            }
        }
        h.write(0x0A); // CRC
        h.write(0x01); // all defined
        for (byte[] b : files.values()) {
            uint32(h, crc(b, 0, b.length));
        }
        h.write(0x00); // End of SubStreamsInfo
        h.write(0x00); // End of MainStreamsInfo
        h.write(0x05); // FilesInfo
        number(h, n);
        ByteArrayOutputStream names = new ByteArrayOutputStream();
        names.write(0x00); // not external
        for (String name : files.keySet()) {
            byte[] u = name.getBytes(StandardCharsets.UTF_16LE);
            names.write(u, 0, u.length);
            names.write(0);
            names.write(0);
        }
        h.write(0x11); // Name
        number(h, names.size());
        h.write(names.toByteArray(), 0, names.size());
        h.write(0x00); // End of FilesInfo
        h.write(0x00); // End of Header
        byte[] header = h.toByteArray();

        ByteArrayOutputStream start = new ByteArrayOutputStream();
        uint64(start, packed.size()); // next header offset, after the packed bytes
        uint64(start, header.length);
        uint32(start, crc(header, 0, header.length));
        byte[] startHeader = start.toByteArray();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {'7', 'z', (byte) 0xBC, (byte) 0xAF, 0x27, 0x1C, 0, 4}, 0, 8);
        uint32(out, crc(startHeader, 0, startHeader.length));
        out.write(startHeader, 0, startHeader.length);
        out.write(packed.toByteArray(), 0, packed.size());
        out.write(header, 0, header.length);
        return out.toByteArray();
    }

    private static long crc(byte[] b, int off, int len) {
        CRC32 c = new CRC32();
        c.update(b, off, len);
        return c.getValue();
    }

    /** 7z's variable-length number: leading 1 bits of the first byte count the bytes that follow. */
    private static void number(ByteArrayOutputStream out, long v) {
        int first = 0;
        int mask = 0x80;
        int i;
        for (i = 0; i < 8; i++) {
            if (v < (1L << (7 * (i + 1)))) {
                first |= (int) (v >>> (8 * i));
                break;
            }
            first |= mask;
            mask >>>= 1;
        }
        out.write(first);
        for (; i > 0; i--) {
            out.write((int) (v & 0xFF));
            v >>>= 8;
        }
    }

    private static void uint32(ByteArrayOutputStream out, long v) {
        for (int i = 0; i < 4; i++) {
            out.write((int) (v >>> (8 * i)) & 0xFF);
        }
    }

    private static void uint64(ByteArrayOutputStream out, long v) {
        for (int i = 0; i < 8; i++) {
            out.write((int) (v >>> (8 * i)) & 0xFF);
        }
    }
}
