/*
 * A read-only holder set when the answer is parsed; getData() carries the values and getMessages()
 * the text.
 */
package data;

/**
 * The API's answer: "data" and the server's "messages".
 */
public class ResponseEnvelope {
    private DataResponse data;
    private String messages;

    public DataResponse getData() {
        return data;
    }

    public String getMessages() {
        return messages;
    }
}
