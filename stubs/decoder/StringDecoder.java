// Stand-in for the decoder that hides some of the app's strings: it hands its input back and
// decodes nothing.
package decoder;

public class StringDecoder {
    public static String decode(String data, String key) {
        return data;
    }
}
