/*
 * Feeds ResponseParser a hand-built 200 response whose envelope has success 0 and a null result,
 * once for a bean type and once for a List of that bean built with ParameterizedTypeImpl. A null
 * result comes back as an empty object of the requested type rather than null: a bean with no
 * alias set and a list of size 0.
 */
package com.valmevio.smartlife.jiajiaCloud.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valmevio.smartlife.jiajiaCloud.bean.SharedUserBean;

import org.junit.Test;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.wrapper.entity.ParameterizedTypeImpl;

/** The NAS API's envelope as ResponseParser hands it on, here a success that carries no result. */
public class ResponseParserTest {

    /**
     * Wraps the JSON in a minimal HTTP/1.1 200 response; the builder needs a request with a URL,
     * but nothing is ever sent to it.
     */
    private static Response reply(String json) {
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), json)).build();
    }

    @Test
    public void aSuccessWithNoResultGivesAnEmptyObjectOfTheAskedType() throws Exception {
        String empty = "{\"success\":0,\"error\":\"\",\"result\":null}";
        SharedUserBean user = new ResponseParser<SharedUserBean>(SharedUserBean.class).onParse(reply(empty));
        assertNull(user.getAlias());
        List<SharedUserBean> users = new ResponseParser<List<SharedUserBean>>(ParameterizedTypeImpl.get(List.class, SharedUserBean.class)).onParse(reply(empty));
        assertEquals(0, users.size());
    }
}
