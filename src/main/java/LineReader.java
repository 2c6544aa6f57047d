import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

/**
 * Reads lines from text resource file or from HTTP connection
 */
public final class LineReader
{
    private InputStream input;
    private HttpConnection connection;
    private boolean endOfStream = false;
    
    /**
     * Set to a nonzero value by the connecting thread through setReady; the constructor waits
     * until it changes.
     */
    private volatile int ready = 0;
    /**
     * Key state carried from one byte to the next, so lines must be read in order from the start
     * of the stream.
     */
    private int key = 0;
    
    public LineReader(final String path)
    {
        // The http prefix check ignores case; any other path is loaded as a bundled resource.
        if (path.toLowerCase().startsWith("http://"))
        {
        	new Thread(new ConnectTask(this, path)).start();
        	
        	// wait in a loop
        	try
        	{
        		// Waits for the connecting thread; if ready never changes, the constructor never
        		// returns.
        		while (this.ready == 0)
        		{
        			Thread.sleep(1);
        		}
        	}
        	catch (InterruptedException e)
        	{
        		// do nothing
        	}
        }
        else
        {
        	try
        	{
        		input = NDGE.midlet.getClass().getResourceAsStream(path);
        	}
        	catch (Exception e)
        	{
        		// do nothing
        	}
        }
        
        // With no such resource, or no answer from the server, the reader reads as an empty file.
        if (input == null) input = new ByteArrayInputStream(new byte[0]);
        
        // read the header bytes of the stream into the shared cache
        try
		{
			// The first block of the stream fills the shared ScreenHelper.headerBytes before any
			// line is read, so readLine starts after that header. Callers use headerBytes[0] to
			// decode strings.
			input.read(ScreenHelper.headerBytes, 0, ScreenHelper.headerBytes.length);
		}
		catch (IOException e)
		{
			// do nothing
		}
    }
    
    /**
     * Checks if there is more lines to read from a stream.
     * @return end of stream
     */
    public final boolean isEndOfStream()
    {
        return endOfStream;
    }
    
    /**
     * Reads one line from text resource file
     * @return line read
     */
    public final String readLine()
    {
        // A line ends at '\r', or at '\n' when text is pending; a '\n' seen before any text is
        // skipped, so "\r\n" gives no empty line.
        StringBuffer rawLine = new StringBuffer();
        
        int result = 0;
        
        try
        {
            // read until find a line
            while (true)
            {
            	// read one character
                result = input.read();
            	
                // At end of stream any partial line is still returned, and isEndOfStream becomes
                // true.
                if (result == -1)
                {
                	// end of stream
                    endOfStream = true;
                    break;
                }
                
                // decode one character
                key = ByteDecoder.nextKey(key);
                // The key is advanced before each byte is decoded, and characters are compared
                // only after decoding.
                result = ByteDecoder.decodeByte(result, key);
                result = ByteDecoder.mapChar(result);
                
                if (result == '\r')
                {
                	// new line
                    break;
                }
                else if (result == '\n')
                {
                	// new line
                    if (rawLine.length() == 0)
                    {
                        continue;
                    }
                    else
                    {
                        break;
                    }
                }
                else
                {
                	// add character to buffer
                    rawLine.append((char)result);
                }
            }
        }
        catch (Exception e)
        {
            // a read error ends the stream, so callers stop reading
            endOfStream = true;
        }
        
        // garbage collect
        System.gc();
        
        // return what was read
        return rawLine.toString();
    }
    
    /**
     * Closes all text resource file streams
     */
    public final void closeReader()
    {
        try
        {
            // The input stream is closed before the connection.
            input.close();
            
            if (connection != null)
            {
            	connection.close();
            }
        }
        catch (IOException ie)
        {
            // do nothing
        }
    }
    
    /**
     * Sets connection
     * @param reader line reader object
     * @param connection connection
     * @return connection
     */
    static HttpConnection setConnection(LineReader reader, HttpConnection connection)
    {
        // Static accessors let the connecting task fill in the private fields of the reader.
        return reader.connection = connection;
    }

    /**
     * Sets ready state
     * @param reader line reader object
     * @param ready ready state
     * @return ready state
     */
    static int setReady(LineReader reader, int ready)
    {
        return reader.ready = ready;
    }

    /**
     * Sets input stream
     * @param reader line reader object
     * @param input input stream
     * @return input stream
     */
    static InputStream setInput(LineReader reader, InputStream input)
    {
        return reader.input = input;
    }

    /**
     * Gets connection
     * @param reader line reader object
     * @return connection
     */
    static HttpConnection getConnection(LineReader reader)
    {
        return reader.connection;
    }

}
