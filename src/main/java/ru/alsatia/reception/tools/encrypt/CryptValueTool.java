/*
 * Encrypts strings to Base64 text and decrypts them back, using a DES instance and the
 * Windows-1251 charset set up in the constructor. encrypt zero-pads the encoded bytes to whole
 * 8-byte blocks before DES, and decript strips that zero padding after decrypting. Any exception
 * in either method is printed and the method returns null.
 */
package ru.alsatia.reception.tools.encrypt;

import android.util.Base64;

public class CryptValueTool {

    private String charEncoding = "UTF-8";
    private DES des;

    public CryptValueTool(){
        try {
            // This replaces the UTF-8 initial value. If the DES constructor throws, des stays
            // null, and each later call fails inside its own try block and returns null.
            charEncoding = "Windows-1251";
            des = new DES("KEY_HERE".getBytes());
        }catch (Exception ex){ex.printStackTrace();}
    }

    // DES works on 8-byte blocks, so the buffer is padded up to a multiple of 8
    private byte[] upToByte(byte[] data){
        // For example, 13 bytes grow to 16, while 16 or 0 bytes stay as they are.
        int len = data.length;
        while ((len % 8) != 0) len++;
        return new byte[len];
    }

    public String encrypt(String value){
        try {
            byte[] source = value.getBytes(charEncoding);
            byte[] decode = upToByte(source);
            // Bytes past source.length keep their zero value, which forms the padding.
            System.arraycopy(source, 0, decode, 0, source.length);
            source = des.encrypt(decode);
            return new String(Base64.encode(source, Base64.NO_WRAP));
        }catch (Exception ex){ex.printStackTrace();}
        return null;
    }

    public String decript(String value){
        try {
            byte[] decoded = Base64.decode(value.getBytes(), Base64.NO_WRAP);
            byte[] source = des.decrypt(decoded);
            // count non-zero bytes to cut off the zero padding
            int len = 0;
            for (int i = 0, l = source.length; i < l; i++) if (source[i] != 0) len++;
            // If every byte is zero, the whole buffer is decoded as it is.
            if (len > 0){
                byte[] buffer = new byte[len];
                // Takes the first len bytes from the start of the decrypted buffer.
                System.arraycopy(source, 0, buffer, 0, buffer.length);
                return new String(buffer, charEncoding);
            }
            else return new String(source, charEncoding);
        }catch (Exception ex){ex.printStackTrace();}
        return null;
    }
}
