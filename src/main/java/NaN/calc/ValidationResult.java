/*
 * Gathers messages for one validation together with a code and text lines. Duplicates, judged by
 * Message.equals, are dropped. hasError turns true once any Error message arrives and never
 * resets. getText joins the messages with newlines.
 */
package NaN.calc;

import java.util.ArrayList;

/**
 * Data container for a user message. May contain more than one message.
 *
 */
public class ValidationResult {

    public ValidationResult(int code, String[] lines){
        setCode(code);
        setLines(lines);
    }

    private String[] lines;
    private int code;
    private boolean hasError;
    private ArrayList<Message> messages;

    public void setLines(String[] lines) {
        this.lines = lines;
    }
    public int getCode(){
        return code;
    }
    public void setCode(int code){
        this.code = code;
    }

    public void addMessage(Message system){
        if(messages == null)
            messages = new ArrayList<>();
        // Drops a message equal to one already stored.
        if(!containsMessage(system))
            messages.add(system);
        if(system.getSeverity() == Message.Severity.Error && !hasError)
            hasError = true;
    }

    public boolean hasError(){
        return hasError;
    }

    public String getText(){
        if(messages != null){
            StringBuilder sb = new StringBuilder();
            for(Message msg : messages){
                sb.append(msg.getText());
                sb.append("\n");
            }
            // Removes the trailing newline; for messages "a" and "b" the result is "a\nb". The
            // list exists only after addMessage, which stores the first message, so the builder is
            // never empty here.
            sb.replace(sb.length() - 1, sb.length(),"");
            return sb.toString();
        }
        else
            return "";
    }

    private boolean containsMessage(Message system){
        // Requires messages to be non-null; addMessage creates the list before calling this.
        for(Message storedSystem : messages){
            if (storedSystem.equals(system))
                return true;
        }
        return false;
    }

}
