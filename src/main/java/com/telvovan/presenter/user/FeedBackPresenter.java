/*
 * Sends a user's contact details and feedback text to the remote API, together with the token read
 * at construction. The outcome is reported to an optional listener on the main thread.
 */
package com.telvovan.presenter.user;

import com.telvovan.AppContext;
import com.telvovan.data.model.BaseResult;
import com.telvovan.data.model.request.FeedBackInfoRequest;
import com.telvovan.data.remote.ApiUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedBackPresenter {

    private IFeedBackPresenter mListener;

    private String mToken;

    public interface IFeedBackPresenter {

        void onSuccess(BaseResult baseResult);

        void onFailure(int code);
    }

    public FeedBackPresenter(IFeedBackPresenter listener) {
        // The token is read once here, so a token saved after construction is not used; if none
        // was ever saved, an empty string is sent.
        mToken = AppContext.getSharedPreferences().getString("token", "");
        mListener = listener;
    }

    public void uploadFeedBackInfo(String contactString, String contentString) {
        ApiUtils.getKintonInstance()
                .uploadFeedBackInfo(new FeedBackInfoRequest(contactString, contentString, mToken))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only server code 1 counts as success, and any other code is passed to
                    // onFailure unchanged. A request or transport error reports -1 instead.
                    if (response.code == 1) {
                        if (null != mListener) {
                            mListener.onSuccess(response);
                        }
                    } else {
                        if (null != mListener) {
                            mListener.onFailure(response.code);
                        }
                    }
                }, error -> {
                    if (null != mListener) {
                        mListener.onFailure(-1);
                    }
                });
    }
}
