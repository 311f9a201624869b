/* Replacement for the Decoder BASE64 library (not served by a registry), handing on to java.util.Base64. */
package Decoder;

import java.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] data) {
        return Base64.getMimeEncoder().encodeToString(data);
    }
}
