package box;

import items.TextResource;

import java.util.Vector;

/**
 * Static store shared by the whole app: the pages of one text file, and five parallel record
 * vectors where one index across all five is one record.
 */
public final class DataStore
{
    /* Containers */

    private static String title;
    private static Vector pages = new Vector();

    /* Containers */

    private static Vector codes = new Vector();
    private static Vector addresses = new Vector();
    private static Vector numbers = new Vector();
    private static Vector texts = new Vector();
    private static Vector extras = new Vector();

    /**
     * Set only by loadRecords and never reset; clear() leaves records and this flag untouched.
     */
    private static boolean loaded = false;

    /* Pages */

    public static void loadFile(String fileName)
    {
        // Clear existing pages
        DataStore.clear();

        // Load file
        StringBuffer text = TextResource.loadText(fileName);

        // Convert to string
        String str = text.toString();

        // Extract the title
        int pos0,pos1;

        pos0 = 0;
        // The file must contain at least one "&~", since the title is everything before the first
        // marker.
        pos1 = str.indexOf("&~", pos0);

        title = str.substring(pos0, pos1);

        // Find pages
        pos0 = pos1 + "&~".length();

        // Every page must end with "&~"; text after the last marker is dropped. Example:
        // "T&~a&~b&~c" gives title "T" and pages "a", "b".
        while((pos1 = str.indexOf("&~", pos0)) >= 0)
        {
            StringBuffer page = new StringBuffer(str.substring(pos0, pos1));

            // Move to the next page
            pos0 = pos1 + "&~".length();

            // Add the page
            pages.addElement(page);
        }
    }

    /* Deletes all pages */

    public static void clear()
    {
        title = null;
        pages.removeAllElements();
    }

    /* Getters */

    public static String getTitle()
    {
        return title;
    }

    public static StringBuffer getPage(int index)
    {
        return (StringBuffer)pages.elementAt(index);
    }

    public static int getPageCount()
    {
        return pages.size();
    }

    /* Records */

    // Loads records from a text
    public static void loadRecords(String text)
    {
        // Clear existing data
        codes.removeAllElements();
        addresses.removeAllElements();
        numbers.removeAllElements();
        texts.removeAllElements();
        extras.removeAllElements();

        // Parse the records
        int begin = 0;
        int end = 0;
        int index0 = 0;
        int index1;

        // Each record is four fields, each ending in "|", then an extra field up to "~". Example:
        // "7|addr|555|hi|x~" gives code "7", address "addr", number "555", text "hi" and extra
        // "x".
        while((index1 = text.indexOf("~", index0)) >= 0)
        {
            // Split records and parse
            for(int i = 0; i < 4; i++)
            {
                end = text.indexOf("|", begin);

                StringBuffer record = new StringBuffer(text.substring(begin, end));

                // Add the record
                switch(i)
                {
                    case 0 :
                        codes.addElement(record);
                        break;
                    case 1 :
                        addresses.addElement(record);
                        break;
                    case 2 :
                        numbers.addElement(record);
                        break;
                    case 3 :
                        texts.addElement(record);
                        break;
                }

                // Set next begin
                begin = end + "|".length();
            }

            // Store extra
            StringBuffer extra = new StringBuffer(text.substring(end + 1, index1));
            extras.addElement(extra);

            // Move indices
            index0 = index1 + "~".length();
            begin = index0;
        }

        // Mark the flag
        loaded = true;
    }

    public static StringBuffer getCode(int index)
    {
        return (StringBuffer)codes.elementAt(index);
    }

    public static StringBuffer getAddress(int index)
    {
        return (StringBuffer)addresses.elementAt(index);
    }

    public static StringBuffer getNumber(int index)
    {
        return (StringBuffer)numbers.elementAt(index);
    }

    public static StringBuffer getText(int index)
    {
        return (StringBuffer)texts.elementAt(index);
    }

    public static StringBuffer getExtra(int index)
    {
        return (StringBuffer)extras.elementAt(index);
    }

    /**
     * All five vectors grow together, so the code count is the record count.
     */
    public static int getRecordCount()
    {
        return codes.size();
    }

    public static boolean isLoaded()
    {
        return loaded;
    }
}
