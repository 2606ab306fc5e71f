package converter.gson;

import a.aa;
import a.ac;

import c.e;
import c.m;

import com.google.b.f;
import com.google.b.v;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class GsonConverterFactory extends e.a_2
{
    private final f gson;

    private GsonConverterFactory(f gson)
    {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    /**
     * Create an instance using a default {@link f} instance for conversion. Encoding to JSON
     * will use UTF-8.
     */
    public static GsonConverterFactory create()
    {
        return create(new f());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON will use UTF-8.
     */
    public static GsonConverterFactory create(f gson)
    {
        return new GsonConverterFactory(gson);
    }

    @Override
    public e<ac, ?> a(Type type, Annotation[] annotations, m retrofit)
    {
        v<?> adapter = gson.a(com.google.b.c.a_2.a(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public e<?, aa> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, m retrofit)
    {
        v<?> adapter = gson.a(com.google.b.c.a_2.a(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
