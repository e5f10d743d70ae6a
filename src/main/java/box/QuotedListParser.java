package box;

import items.TextResource;

import java.util.Vector;

/**
 * Parses a list file made of quoted pairs, "key" "value"; anything outside quotes is ignored.
 */
public final class QuotedListParser
{
    /* Parsed data */

    private StringBuffer content;
    private Vector keys, values;
    /**
     * Counts the quotes of the current pair, 0 to 4; it is reset after each value.
     */
    private byte quoteCount;

    /* Returns 0 for list files and 1 for everything else */

    public static byte fileType(String name)
    {
        // Only names ending in "lst" are lists; every other name, not just "txt", counts as text.
        if(name.endsWith("lst")) return 0;
        if(name.endsWith("txt")) return 1;
        return 1;
    }

    /* Constructor */

    public QuotedListParser(String fileName)
    {
        keys = new Vector();
        values = new Vector();

        // Read the file
        content = TextResource.loadText(fileName);

        // Parse the associative file
        parse();
    }
    
    /* Getters */

    public final String keyAt(int index)
    {
        return (String)keys.elementAt(index);
    }

    public final String valueAt(int index)
    {
        return (String)values.elementAt(index);
    }

    public final int size()
    {
        return keys.size();
    }
    
    /* Splits the content into quoted key and value pairs */

    private void parse()
    {
        // Prepare
        int length = content.length();
        StringBuffer token = new StringBuffer();

        // Loop
        for(int i = 0; i < length; i++)
        {
            char ch = content.charAt(i);
            switch(ch)
            {
                case '"':
                    quoteCount++;
                    // There is no escape, so any quote closes the current key or value.
                    switch(quoteCount)
                    {
                        case 2: // Key finished
                            keys.addElement(token.toString());
                            token.delete(0, token.length());
                            break;
                        case 4: // Value finished
                            values.addElement(token.toString());
                            token.delete(0, token.length());
                            quoteCount = 0;
                            break;
                    }
                    break;
                // A NUL character ends parsing even before the buffer ends.
                case 0: // Break if reached the end
                    return;
                default: // Append letters inside quotes to a token
                    // Only characters inside quotes are kept: 1 means inside a key, 3 inside a
                    // value.
                    if((quoteCount == 1) | (quoteCount == 3))
                    {
                        token.append(ch);
                    }
                    break;
            }
        }
    }
}
