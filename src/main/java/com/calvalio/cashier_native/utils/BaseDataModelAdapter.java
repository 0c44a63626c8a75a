/*
 * A Gson TypeAdapter for a BaseDataModel subclass that, after parsing, copies values out of the
 * model's data object onto same-named fields of the model itself. read delegates to readModel,
 * which parses with a separate Gson and then copies by field name through reflection. write
 * delegates to writeModel, which serializes the model with a default Gson and emits the result as
 * one JSON string value. The adapter extends the raw TypeAdapter, so write casts the Object it
 * receives to the model type.
 */
package com.calvalio.cashier_native.utils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.BaseDataModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * 解析模型后, 将 data 中同名字段的值复制到模型自身的字段上.
 */
public class BaseDataModelAdapter<T extends BaseDataModel> extends TypeAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The concrete class given to the inner Gson; its declared fields are the only targets for
     * copied values.
     */
    public final Class<T> modelClass;

    public BaseDataModelAdapter(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    public void writeModel(JsonWriter writer, T value) throws IOException {
        if (PatchProxy.proxy(new Object[]{writer, value}, this, changeQuickRedirect, false, 5739, new Class[]{JsonWriter.class, BaseDataModel.class}, void.class).isSupported) {
            return;
        }
        // The output is a quoted string holding the model's JSON, not a nested object.
        writer.value(new Gson().toJson(value));
    }

    @Override // com.google.gson.TypeAdapter
    public Object read(JsonReader reader) throws IOException {
        PatchProxyResult redirect = PatchProxy.proxy(new Object[]{reader}, this, changeQuickRedirect, false, 5741, new Class[]{JsonReader.class}, Object.class);
        if (redirect.isSupported) {
            return redirect.result;
        }
        return readModel(reader);
    }

    @Override // com.google.gson.TypeAdapter
    public void write(JsonWriter writer, Object value) throws IOException {
        if (PatchProxy.proxy(new Object[]{writer, value}, this, changeQuickRedirect, false, 5742, new Class[]{JsonWriter.class, Object.class}, void.class).isSupported) {
            return;
        }
        // A value that is not a BaseDataModel fails this cast with ClassCastException.
        writeModel(writer, (T) (BaseDataModel) value);
    }

    public T readModel(JsonReader reader) {
        PatchProxyResult redirect = PatchProxy.proxy(new Object[]{reader}, this, changeQuickRedirect, false, 5740, new Class[]{JsonReader.class}, BaseDataModel.class);
        if (redirect.isSupported) {
            return (T) redirect.result;
        }
        // A fresh Gson instance parses the model, not the builder this adapter is registered with,
        // so that registration does not lead back here.
        Object t = new Gson().fromJson(reader, this.modelClass);
        // A JSON null parses to null and is passed straight through.
        if (t == null) {
            return null;
        }
        try {
            Object data = t instanceof BaseDataModel ? ((BaseDataModel) t).data : null;
            if (data == null) {
                return (T) t;
            }
            // Only fields declared by the data's own class and by the model's concrete class are
            // matched; inherited fields on either side are not considered.
            Field[] dataFields = data.getClass().getDeclaredFields();
            Field[] baseDataFields = t.getClass().getDeclaredFields();
            for (Field field : dataFields) {
                for (Field baseDataField : baseDataFields) {
                    // Example: data declares amount and title and the model declares amount, so
                    // only amount is copied: model.amount = data.amount.
                    if (field.getName().equals(baseDataField.getName())) {
                        try {
                            // break stops the inner scan after a successful copy; a failed set is
                            // printed and the scan goes on.
                            baseDataField.set(t, field.get(data));
                            break;
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                }
            }
        } catch (Throwable th2) {
            th2.printStackTrace();
        }
        // Returned even if copying threw part way, so some fields may hold copied values and
        // others stay as parsed.
        return (T) t;
    }
}
