package com.talletia.mifavor.weather.sdk.helpers;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import org.jetbrains.annotations.Nullable;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class EnumConverterFactory extends Converter.Factory {

  /**
   * Returns the value of the constant's SerializedName annotation, or the plain constant name if
   * the constant has none or the field lookup fails.
   */
  @Nullable
  private static String getSerializedNameValue(Enum<?> enumObject) {
    try {
      SerializedName annotation = enumObject.getClass().getField(enumObject.name())
              .getAnnotation(SerializedName.class);
      return annotation != null ? annotation.value() : enumObject.name();
    } catch (NoSuchFieldException e) {
      return enumObject.name();
    }
  }

  @Override
  public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
    // Only enum types get a converter. Returning null lets Retrofit try the next factory for every
    // other type.
    return (type instanceof Class && ((Class<?>) type).isEnum())
            ? e -> getSerializedNameValue((Enum<?>) e) : null;
  }
}
