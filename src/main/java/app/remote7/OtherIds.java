package app.remote7;

public final class OtherIds {

    public static final int resIdFirst;
    public static final int resIdSecond;

    static {
        // Fixed literals that must track the generated resource ids by hand.
        resIdFirst = 2131624147;
        resIdSecond = 2131624148;
    }

}
