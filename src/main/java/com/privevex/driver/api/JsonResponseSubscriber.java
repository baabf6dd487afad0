/*
 * Turns a raw ResponseBody into a typed result. The subclass's type argument is read by
 * reflection, Gson parses the body into a Resp carrying that type, and Resp's code routes the
 * outcome to onSuccess, a LoginExpiredDialog, or showError. Transport and parse failures go through
 * onError, which maps the exception class to a fixed message.
 */
package com.privevex.driver.api;

import android.os.Bundle;
import android.text.TextUtils;

import cn.kt.baselib.activity.BaseActivity;
import cn.kt.baselib.fragment.BaseFragment;
import cn.kt.baselib.view.LifecycleHost;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;
import com.privevex.driver.application.MApplication;
import com.privevex.driver.models.Resp;
import com.privevex.driver.ui.user.dialog.LoginExpiredDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public abstract class JsonResponseSubscriber<T> extends SoftViewSubscriber<ResponseBody> {
    private Type responseType;
    private Gson gson = new Gson();

    public JsonResponseSubscriber(LifecycleHost view) {
        super(view);
        // T is read from the concrete subclass, so a subclass declared without a type argument
        // throws here at construction.
        responseType = resolveResponseType(getClass());
    }

    @Override
    public void onError(Throwable t) {
        super.onError(t);
        // -1 marks errors that carry no server code; only an ApiException supplies its own code
        // and message.
        int code = -1;
        String msg = ErrorMessages.requestError;
        if (t instanceof JsonSyntaxException) {
            msg = ErrorMessages.parseError;
        } else if (t instanceof ConnectException) {
            msg = ErrorMessages.networkError;
        } else if (t instanceof SocketTimeoutException) {
            msg = ErrorMessages.networkError;
        } else if (t instanceof HttpException) {
            msg = ErrorMessages.serverError;
        } else if (t instanceof ApiException) {
            code = ((ApiException) t).getCode();
            msg = t.getMessage();
        }
        // An ApiException with an empty message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            showError(code, msg);
        }
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        parseBody(responseBody);
    }

    public abstract void onSuccess(T data, String msg);

    public void parseBody(ResponseBody responseBody) {
        // Hides the loading indicator before any parsing, so the success, error and dialog paths
        // all start with it hidden.
        super.onNext(responseBody);
        if (responseBody == null) {
            onError(new ApiException(-1, ErrorMessages.requestError));
            return;
        }
        try {
            Type type = new TypeToken<Resp>() {
            }.getType();
            // Builds Resp<T> at runtime: for example, a subclass declared with User yields
            // Resp<User>, so getData already holds a T.
            TypeToken<?> token = TypeToken.getParameterized(type, responseType);
            //反序列化
            Resp resp = gson.fromJson(responseBody.charStream(), token.getType());
            // An empty body parses to null and fails like a missing body.
            if (resp == null) {
                onError(new ApiException(-1, ErrorMessages.requestError));
            } else if (resp.getCode() == 0) {//请求成功
                onSuccess((T) resp.getData(), resp.getMsg());
            } else if (resp.getCode() == 700 || resp.getCode() == 3 || resp.getCode() == 701) {
                // The shared app flag keeps a second dialog from opening when several requests get
                // these codes at once; it is set only when a dialog is shown, whose dismissal
                // clears it.
                if (!MApplication.appState.isDialogShowing()) {//非重复弹出
                    LoginExpiredDialog dialog = new LoginExpiredDialog();
                    if (resp.getCode() == 701) {
                        Bundle args = new Bundle();
                        args.putString("msg", resp.getMsg());
                        dialog.setArguments(args);
                    }
                    if (isViewAttached()) {
                        if (viewRef.get() instanceof BaseActivity) {
                            MApplication.appState.setDialogShowing(true);
                            dialog.show(((BaseActivity) viewRef.get()).getSupportFragmentManager(), "lod");
                        } else if (viewRef.get() instanceof BaseFragment) {
                            MApplication.appState.setDialogShowing(true);
                            dialog.show(((BaseFragment) viewRef.get()).getChildFragmentManager(), "lod");
                        }
                    }
                }
            } else {
                showError(resp.getCode(), resp.getMsg());
            }
        } catch (JsonSyntaxException e) {
            onError(e);
        } catch (JsonIOException e) {
            onError(e);
        }
    }

    protected boolean shouldShowError() {
        return true;
    }

    public void showError(int code, String msg) {
        if (shouldShowError()&&viewRef != null && viewRef.get() != null) {
            viewRef.get().showMessage(msg);
        }
    }

    private static Type resolveResponseType(Class<?> subclass) {
        Type superClass = subclass.getGenericSuperclass();
        // A plain Class means the subclass gave no type argument, so T cannot be recovered.
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType type = (ParameterizedType) superClass;
        Type responseType = type.getActualTypeArguments()[0];
        return $Gson$Types.canonicalize(responseType);
    }
}
