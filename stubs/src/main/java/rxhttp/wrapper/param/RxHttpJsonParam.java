// Stand-in for the RxHttpJsonParam class that RxHttp's annotation processor (rxhttp-compiler, served only from JitPack) generates.
package rxhttp.wrapper.param;

/** A request with a JSON object body. */
public class RxHttpJsonParam extends RxHttp<RxHttpJsonParam> {
    public RxHttpJsonParam(JsonParam param) {
        super(param);
    }

    /** One member of the body. */
    public RxHttpJsonParam add(String key, Object value) {
        param.add(key, value);
        return this;
    }
}
