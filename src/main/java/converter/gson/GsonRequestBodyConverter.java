package converter.gson;

import a.aa;
import a.u;

import c.e;

import com.google.b.f;
import com.google.b.v;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

final class GsonRequestBodyConverter<T> implements e
{
    private static final u MEDIA_TYPE = u.a("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final f gson;
    private final v<T> adapter;

    GsonRequestBodyConverter(f gson, v<T> adapter)
    {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public Object a(Object value) throws IOException
    {
        return convert((T) value);
    }

    public aa convert(T value) throws IOException
    {
        b.c_2 buffer = new b.c_2();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.d(), UTF_8);
        com.google.b.d.c_2 jsonWriter = gson.a(writer);
        adapter.a(jsonWriter, value);
        jsonWriter.close();
        return aa.a(MEDIA_TYPE, buffer.p());
    }
}
