/*
 * Opens an HTTP connection to url on its own thread and hands it to the owning LineReader through
 * that class's static accessors. The outcome is reported with setReady: 1 once the input stream is
 * set, -2 for a status other than 200 OK, and -1 when any exception is thrown.
 */
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class ConnectTask implements Runnable {
    
    private final String url;
    private final LineReader owner;
    
    ConnectTask(LineReader owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    public final void run() {
        try {
            HttpConnection c = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
                    
            // A non-OK status is reported and no stream is opened; the reader's closeReader closes
            // the connection.
            if (LineReader.setConnection(owner, c).getResponseCode() != HttpConnection.HTTP_OK) { LineReader.setReady(owner, -2); return; }
	
            LineReader.setInput(owner, LineReader.getConnection(owner).openInputStream());
            LineReader.setReady(owner, 1);
                    
            // Drops the reader's hold on the connection once its stream has been taken.
            LineReader.setConnection(owner, null);
                    
            System.gc();
        } catch (Exception e){
            LineReader.setReady(owner, -1);
        }
    }
}
