/*
 * Callbacks for adding, updating and uploading an image; each result method carries a success flag
 * and an error code from the listed values, while the error methods pass a message text.
 */
package view;

import com.dj.djmclient.ui.choose.bean.NewCuntomerResponse;

/**
 * 新增/编辑客户界面：CustomerPresenter 把结果交给它
 * errorCode: -2 超时, -3 网络或服务器错误, -4 返回为空, -5 解析失败
 */
public interface CustomerView {

    void onAddCustomerResult(boolean result, int errorCode, NewCuntomerResponse.NewCustomerData newCustomerData);

    void onUpdateCustomerResult(boolean result, int errorCode, NewCuntomerResponse.NewCustomerData newCustomerData);

    void onAddError(String errorMsg);

    void onUpdateError(String errorMsg);

    void onImageError(String errorMsg);

    void onImageUploaded(boolean result, int errorCode, String url);
}
