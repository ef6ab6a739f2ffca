package g2;

/** Log tags that carry a value, e.g. "--color--3200". */
public class LogFormatter {
    public static String format(String prefix, int value) {
        return prefix + value;
    }
}
