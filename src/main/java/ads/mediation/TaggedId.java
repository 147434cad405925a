package ads.mediation;

/**
 * A failure reason: a text for the log and a code from the network.
 */
public class TaggedId {
    public String text = "";
    public int code = 0;

    public TaggedId(String text, int code) {
        this.text = text;
        this.code = code;
    }
}
