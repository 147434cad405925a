package ads.mediation;

/**
 * A collection that writes itself as JSON text.
 */
public interface JsonSerializable {
	String toJsonString();
}
