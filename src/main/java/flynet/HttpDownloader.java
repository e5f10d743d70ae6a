/*
 * Downloads one URL over HTTP into a byte array. Callers need to call open, then receive, then
 * close, because receive uses the connection that open made. close does nothing if open was never
 * called, and it drops any error raised while closing.
 */
package flynet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpDownloader
{
    private String url;
    private HttpConnection connection;

    public HttpDownloader(String url)
    {
        this.url = url;
    }

    final void open() throws IOException
    {
        connection = (HttpConnection)Connector.open(url);
    }

    /* Reads the whole reply; any status but 200 fails */

    final byte[] receive() throws IOException
    {
        // Asking for the response code sends the request, so a redirect or an error status such as
        // 404 becomes an IOException here.
        int status = connection.getResponseCode();
        if(status != HttpConnection.HTTP_OK) throw new IOException("HTTP " + status);

        InputStream in = connection.openInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            int b;
            while((b = in.read()) != -1) out.write(b);
        }
        finally
        {
            in.close();
        }
        return out.toByteArray();
    }

    final void close()
    {
        try
        {
            if(connection != null) connection.close();
        }
        catch(IOException e)
        {
        }
    }
}
