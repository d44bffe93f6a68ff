// Stand-in for okhttputils' form POST builder (com.zhy okhttputils, not served): params as a form, or as multipart parts
// with the files added by addFile(name, filename, file).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final List<Object[]> files = new ArrayList<>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                form.add(p.getKey(), String.valueOf(p.getValue()));
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : params.entrySet()) {
                multipart.addFormDataPart(p.getKey(), String.valueOf(p.getValue()));
            }
            for (Object[] f : files) {
                // Every file part is typed application/octet-stream, whereas the library guesses
                // the type from the file name and uses that type only when the guess fails.
                multipart.addFormDataPart((String) f[0], (String) f[1],
                        RequestBody.create(MediaType.parse("application/octet-stream"), (File) f[2]));
            }
            body = multipart.build();
        }
        return new RequestCall(start().url(url).post(body).build());
    }
}
