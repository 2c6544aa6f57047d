import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Opens an HTTP connection on its own thread and reports the state through owner.setReady: 1 when
 * the input is set, -2 on a non-OK status, -1 on an exception.
 */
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
                    
            // A non-OK status is reported, but the stream is still opened afterwards and then
            // followed by setReady(1).
            if (owner.setConnection(c).getResponseCode() != HttpConnection.HTTP_OK) owner.setReady(-2);
	
            owner.setInput(owner.getConnection().openInputStream());
            owner.setReady(1);
                    
            owner.setConnection(null);
                    
            System.gc();
        } catch (Exception e){
            owner.setReady(-1);
        }
    }
}
