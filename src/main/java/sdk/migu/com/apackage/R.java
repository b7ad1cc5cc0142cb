package sdk.migu.com.apackage;

public final class R {
}
