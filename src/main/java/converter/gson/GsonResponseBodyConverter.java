package converter.gson;

import a.ac;

import c.e;

import com.google.b.f;
import com.google.b.v;

import java.io.IOException;

final class GsonResponseBodyConverter<T> implements e<ac, T>
{
    private final f gson;
    private final v<T> adapter;

    GsonResponseBodyConverter(f gson, v<T> adapter)
    {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T a(ac value) throws IOException
    {
        com.google.b.d.a_2 jsonReader = gson.a(value.e());
        try {
            return adapter.b(jsonReader);
        }
        finally {
            value.close();
        }
    }
}
