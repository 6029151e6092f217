/*
 * Wraps another FileHandle and forwards name and nameWithoutExtension to it. readBytes checks
 * whether the wrapped content begins with the four-byte marker ".tex". If so, it returns the
 * remaining bytes with their blocks reordered by the integer key; otherwise it returns the wrapped
 * file's bytes unchanged. On any read error it logs and falls back to the plain bytes.
 */
package com.almevo.sdk.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.InputStream;

public class DecodingFileHandle extends FileHandle {

    FileHandle file;
    int[] cryptKey;

    public DecodingFileHandle(FileHandle file, int[] cryptKey) {
        super();
        this.file = file;
        this.cryptKey = cryptKey;
    }

    @Override
    public String name() {
        return file.name();
    }

    @Override
    public String nameWithoutExtension() {
        return file.nameWithoutExtension();
    }

    @Override
    public byte[] readBytes() {
        // Reading the marker consumes those four bytes, so the block reader below sees only the
        // content after it.
        try (InputStream is = file.read()) {
            final byte[] enByte = new byte[4];
            is.read(enByte);

            return (new String(enByte)).equals(".tex") ? readBytes(is, cryptKey) : file.readBytes();
        } catch (Exception e) {
            Gdx.app.error("EncryptFileHandler", "load error file " + file.name());
            e.printStackTrace();
        }
        return file.readBytes();
    }

    /**
     * The remaining length is split into key.length equal blocks, and the i-th block read goes to
     * slot key[i]. With key {2,0,1} and 10 bytes, blocks are 3 bytes long: they fill 6..8, 0..2
     * and 3..5, and the last byte goes to 9. The key must be a permutation of 0..n-1 for every
     * slot to be filled.
     */
    private byte[] readBytes(InputStream is, int[] cryptKey) throws Exception {
            int totalLength = is.available();
            byte[] buffer = new byte[totalLength];
            int blockLength = totalLength / cryptKey.length;
            for (int i = 0; i <cryptKey.length; i++) {
                is.read(buffer, cryptKey[i] * blockLength, blockLength);
            }
            int remainder = totalLength%cryptKey.length;
            if (remainder>0) {
              is.read(buffer, blockLength * cryptKey.length, remainder);
            }
            return buffer;
    }

}
