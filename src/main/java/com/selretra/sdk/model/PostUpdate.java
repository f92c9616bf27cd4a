/*
 * Builds a post to publish: a message, the connection keys to publish through, and optional media.
 * Each constructor converts the media at once into a Base64 string, whether it comes as a byte
 * array, a File or an InputStream. A failure to read the media becomes a RuntimeException carrying
 * the IOException. When no keys are given the array stays empty, unless null is passed explicitly.
 */
package com.selretra.sdk.model;

import com.selretra.sdk.util.Base64;
import com.selretra.sdk.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PostUpdate {
  private String message;
  private ConnectionKey[] connectionKeys = new ConnectionKey[0];
  private String base64media;

  public PostUpdate(String message) {
    this.message = message;
  }

  public PostUpdate(String message, ConnectionKey... connectionKeys) {
    this.message = message;
    this.connectionKeys = connectionKeys;
  }

  public PostUpdate(String message, byte[] media) {
    this.message = message;
    setBase64media(media);
  }

  public PostUpdate(String message, byte[] media, ConnectionKey... connectionKeys) {
    this.message = message;
    this.connectionKeys = connectionKeys;
    setBase64media(media);
  }

  public PostUpdate(String message, File media) {
    this.message = message;
    setBase64media(media);
  }

   public PostUpdate(String message, InputStream media, ConnectionKey... connectionKeys) {
    this.message = message;
    this.connectionKeys = connectionKeys;
    setBase64media(media);
  }

  /**
   * Replaces the keys wholesale; the given array is stored, not copied.
   */
  public void setProviderKeys(ConnectionKey... connectionKeys) {
    this.connectionKeys = connectionKeys;
  }

  private void setBase64media(InputStream media) {
    try {
      // An IOException from reading is rethrown unchecked with the same message, so constructors
      // need no throws clause.
      byte[] bytes = Utils.getBytes(media);
      base64media = Base64.encodeBytes(bytes);
    } catch (IOException exception) {
      throw new RuntimeException(exception.getMessage(), exception);
    }
  }

  private void setBase64media(byte[] media) {
    base64media = Base64.encodeBytes(media);
  }

  private void setBase64media(File file) {
    try {
      InputStream is = new FileInputStream(file);
      long length = file.length();
      // The buffer is sized from the file length up front, so the loop below must fill exactly
      // that many bytes.
      byte[] bytes = new byte[(int) length];
      int offset = 0;
      int numRead = 0;
      try {
        // read may return fewer bytes than asked, so offset advances until the buffer is full or
        // read returns -1. For example, a 10-byte file read as 6 then 4 bytes ends with offset 10.
        while (offset < bytes.length
            && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
          offset += numRead;
        }
        // Hitting end of file early, as when the file shrank after its length was taken, leaves
        // offset short and is reported as an error.
        if (offset < bytes.length) {
          throw new IOException("Could not completely read file " + file.getName());
        }
      } finally {
        // Closed in finally so the stream is released even when reading fails.
        is.close();
      }
      base64media = Base64.encodeBytes(bytes);
    } catch (IOException exception) {
      throw new RuntimeException(exception.getMessage(), exception);
    }
  }
}
