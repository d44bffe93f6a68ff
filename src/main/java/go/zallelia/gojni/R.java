package go.zallelia.gojni;

public final class R {}
