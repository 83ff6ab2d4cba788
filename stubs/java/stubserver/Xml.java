package stubserver;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in lottery server: writes an XML answer element by element; open elements are closed by
 * end() or, all of them, by toString().
 */
public class Xml {
    private final StringBuilder text = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    private final Deque<String> open = new ArrayDeque<String>();

    /** Opens tag with attributes given as name, value pairs. */
    public Xml open(String tag, Object... attributes) {
        text.append('<').append(tag);
        for (int i = 0; i + 1 < attributes.length; i += 2)
            text.append(' ').append(attributes[i]).append("=\"").append(escape(attributes[i + 1])).append('"');
        text.append('>');
        open.push(tag);
        return this;
    }

    public Xml end() {
        text.append("</").append(open.pop()).append('>');
        return this;
    }

    /** A text element; nothing is written for a null value. */
    public Xml leaf(String tag, Object value) {
        if (value != null)
            text.append('<').append(tag).append('>').append(escape(value)).append("</").append(tag).append('>');
        return this;
    }

    @Override
    public String toString() {
        while (!open.isEmpty())
            end();
        return text.toString();
    }

    static String escape(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
