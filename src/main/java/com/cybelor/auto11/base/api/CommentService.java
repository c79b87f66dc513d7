/*
 * Wraps five comment requests as background tasks: uploading an order item's comment image,
 * fetching the poor-comment options, submitting a comment, counting a product's comments and
 * paging its comment list. Each request method first passes its endpoint URL to the caller's
 * DataProcessHandler, then builds a DataAsyncTask bound to that handler and starts it on
 * AsyncTask's shared thread pool before returning it. Inside the task, the captured arguments
 * become a JSON body, RequestPackager wraps it with the package head, and the handler's loading
 * task sends it with a BaseResponseHandler that turns the response into the typed result. An
 * SAException goes to applyErrorMessage and the task yields null.
 */
package com.cybelor.auto11.base.api;

import android.os.AsyncTask;

import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.context.PackageHeadManager;
import com.cybelor.auto11.base.entity.CommentInfo;
import com.cybelor.auto11.base.entity.GetCommentCountInfo;
import com.cybelor.auto11.base.entity.PoorCommentInfo;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.DataAsyncTask;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论。
 */
public class CommentService {

    /**
     * Created when the class is initialised and shared by every caller; the class has no other
     * fields, so all per-request state lives in the tasks and handlers each method builds.
     */
    private static CommentService instance = new CommentService();

    /**
     * Private, so instances are created only inside this class.
     */
    private CommentService() {

    }

    /**
     * Returns the shared instance, creating one only when the field is null.
     */
    public static CommentService getInstance() {
        if(instance == null) {
            instance = new CommentService();
        }
        return instance;
    }

    /**
     * 上传评论图片。
     * @param packageHeadManager 包头管理类
     * @param orderDetailPid 订单项主键
     * @param imageData 图片数据
     * @param handler 访问线程处理类
     * @return 网络访问线程
     */
    public DataAsyncTask<Void, Void, String> uploadCommentImage(final PackageHeadManager packageHeadManager,
            final String orderDetailPid, final String imageData,
            DataProcessHandler<Void, Void, String> handler) {
        ((DataProcessHandler<Void, Void, String>) handler).createLoadingTask(
                ApiUrls.postCommentImageUrl);

        // createLoadingTask has already been called with the upload URL before this task exists,
        // because doInBackground later fetches that loading task through handler.getLoadingTask().
        // The anonymous class captures handler, so the parameter must stay effectively final in
        // this method.
        DataAsyncTask<Void, Void, String> task = new DataAsyncTask<Void, Void, String>(handler) {
            @Override
            protected String doInBackground(Void... params) {
                // Runs on the pool thread, so building the body, sending the request and parsing
                // all happen off the calling thread.
                try {
                    // Tells the loading task how to turn the response body into this call's String
                    // result.
                    BaseResponseHandler<String> requestHandler =
                            new BaseResponseHandler<String>() {
                                @Override
                                public String parseResult(Object resultBody) throws SAException {
                                    return parseImageUrl(resultBody);
                                }

                                // Reads the ImageUrl field from the body's string form. If the
                                // text is not a JSON object or the field is missing, the
                                // JSONException is printed and null is returned, so the caller
                                // gets a null URL rather than an SAException.
                                public String parseImageUrl(Object resultBody)
                                        throws SAException {
                                    String result = null;
                                    try {
                                        result = new JSONObject(resultBody.toString())
                                                .getString("ImageUrl");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    return result;
                                }
                            };
                    // Body fields are OrderDetailPid and ImageData, the image payload as a string.
                    // With org.json, putting a null value removes the key, so a null
                    // orderDetailPid leaves that field out of the request.
                    JSONObject body = new JSONObject();
                    try {
                        body.put("OrderDetailPid", orderDetailPid);
                        body.put("ImageData", imageData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sends the packaged request and returns the parsed image URL as the task
                    // result.
                    return handler.getLoadingTask().execute(RequestPackager.wrap(
                            packageHeadManager.getPackageHead(), body), requestHandler);
                } catch (SAException e) {
                    // An SAException from packaging, sending or parsing ends here. It is handed to
                    // applyErrorMessage, and the method falls through to return null.
                    applyErrorMessage(e, 1);
                }
                return null;
            }
        };
        // Uses the shared thread pool rather than AsyncTask's serial default, so this upload can
        // run alongside other requests; the task is returned already running.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * 评论：获取差评项。
     * @param packageHeadManager 包头管理类
     * @param handler 访问线程处理类
     * @return 网络访问线程
     */
    public DataAsyncTask<Void, Void, List<PoorCommentInfo>> getPoorComments(
            final PackageHeadManager packageHeadManager,
            DataProcessHandler<Void, Void, List<PoorCommentInfo>> handler) {
        // Chooses the poor-comment list endpoint before the task is created, so the later
        // getLoadingTask call uses this URL.
        handler.createLoadingTask(ApiUrls.getAllPoorCommentUrl);

        DataAsyncTask<Void, Void, List<PoorCommentInfo>> task =
                new DataAsyncTask<Void, Void, List<PoorCommentInfo>>(handler) {
                    @Override
                    protected List<PoorCommentInfo> doInBackground(Void... params) {
                        try {
                            BaseResponseHandler<List<PoorCommentInfo>> requestHandler =
                                    new BaseResponseHandler<List<PoorCommentInfo>>() {
                                        @Override
                                        public List<PoorCommentInfo> parseResult(
                                                Object resultBody) throws SAException {
                                            return parsePoorComments(resultBody);
                                        }

                                        public List<PoorCommentInfo> parsePoorComments(
                                                Object resultBody) throws SAException {
                                            // Passes the whole response body, uncast, to
                                            // JsonUtils.parseArray for PoorCommentInfo items with
                                            // no field name. getComments instead reads a named
                                            // array from a JSONObject.
                                            return JsonUtils.parseArray(PoorCommentInfo.class,
                                                    resultBody);
                                        }
                                    };
                            // The request takes no parameters, so the package head is wrapped with
                            // a null body.
                            return handler.getLoadingTask().execute(
                                    RequestPackager.wrap(packageHeadManager.getPackageHead(), null),
                                    requestHandler);
                        } catch (SAException e) {
                            applyErrorMessage(e, 1);
                        }
                        return null;
                    }
                };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * 评论：用户提交评论。
     * @param packageHeadManager 包头管理类
     * @param orderDetailPid 订单项主键
     * @param satisfaction 满意度
     * @param content 内容
     * @param images 晒单图列表
     * @param poorComments 差评项主键列表
     * @param handler 访问线程处理类
     * @return 网络访问线程
     */
    public DataAsyncTask<Void, Void, Void> submitComment(final PackageHeadManager packageHeadManager,
            final String orderDetailPid, final int satisfaction, final String content,
            final List<String> images, final List<String> poorComments,
            DataProcessHandler<Void, Void, Void> handler) {
        // Selects the add-comment endpoint for the handler's loading task.
        handler.createLoadingTask(ApiUrls.addCommentUrl);

        DataAsyncTask<Void, Void, Void> task = new DataAsyncTask<Void, Void, Void>(handler) {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // The caller needs nothing from the response, so parseResult returns null for
                    // any body.
                    BaseResponseHandler<Void> requestHandler = new BaseResponseHandler<Void>() {
                        @Override
                        public Void parseResult(Object resultBody) throws SAException {
                            return parseEmpty(resultBody);
                        }

                        public Void parseEmpty(Object resultBody) throws SAException {
                            return null;
                        }
                    };
                    // Body fields are OrderDetailPid, Satisfaction as a number, and Content. The
                    // image list and the poor-comment id list are converted with
                    // JsonUtils.toJsonArray and stored under Images and PoorComment.
                    JSONObject body = new JSONObject();
                    try {
                        body.put("OrderDetailPid", orderDetailPid);
                        body.put("Satisfaction", satisfaction);
                        body.put("Content", content);
                        body.put("Images", JsonUtils.toJsonArray(images));
                        body.put("PoorComment", JsonUtils.toJsonArray(poorComments));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The execute result is discarded. The task returns null both after a
                    // successful submit and after a reported SAException.
                    handler.getLoadingTask().execute(RequestPackager.wrap(
                            packageHeadManager.getPackageHead(), body), requestHandler);
                } catch (SAException e) {
                    applyErrorMessage(e, 1);
                }
                return null;
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * 获取评论数。
     * @param packageHeadManager 包头管理类
     * @param productPid 商品主键
     * @param handler 访问线程处理类
     * @return 网络访问线程
     */
    public DataAsyncTask<Void, Void, GetCommentCountInfo> getCommentCount(
            final PackageHeadManager packageHeadManager, final String productPid,
            DataProcessHandler<Void, Void, GetCommentCountInfo> handler) {
        // Uses the comment-count endpoint; the body carries only ProductPid.
        handler.createLoadingTask(ApiUrls.getCommentCountUrl);

        DataAsyncTask<Void, Void, GetCommentCountInfo> task =
                new DataAsyncTask<Void, Void, GetCommentCountInfo>(handler) {
                    @Override
                    protected GetCommentCountInfo doInBackground(Void... params) {
                        try {
                            BaseResponseHandler<GetCommentCountInfo> requestHandler =
                                    new BaseResponseHandler<GetCommentCountInfo>() {
                                        @Override
                                        public GetCommentCountInfo parseResult(
                                                Object resultBody) throws SAException {
                                            return parseCommentCount(resultBody);
                                        }

                                        public GetCommentCountInfo parseCommentCount(
                                                Object resultBody) throws SAException {
                                            // Casts the body to JSONObject before mapping it onto
                                            // GetCommentCountInfo. A body of another type throws
                                            // ClassCastException, which the SAException catch
                                            // below does not handle.
                                            return JsonUtils.parseObject(GetCommentCountInfo.class,
                                                    (JSONObject) resultBody);
                                        }
                                    };
                            // If productPid is null, org.json drops the key and the body is sent
                            // as an empty object.
                            JSONObject body = new JSONObject();
                            try {
                                body.put("ProductPid", productPid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return handler.getLoadingTask().execute(RequestPackager.wrap(
                                    packageHeadManager.getPackageHead(), body), requestHandler);
                        } catch (SAException e) {
                            applyErrorMessage(e, 1);
                        }
                        return null;
                    }
                };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * 获取评论列表。
     * @param packageHeadManager 包头管理类
     * @param productPid 商品主键
     * @param type 评论类型
     * @param start 开始索引
     * @param length 获取数
     * @param handler 访问线程处理类
     * @return 网络访问线程
     */
    public DataAsyncTask<Void, Void, List<CommentInfo>> getComments(
            final PackageHeadManager packageHeadManager, final String productPid,
            final Integer type, final int start, final int length,
            DataProcessHandler<Void, Void, List<CommentInfo>> handler) {
        // Uses the comment-list endpoint; the body holds the product id, the comment type and the
        // paging fields.
        handler.createLoadingTask(ApiUrls.getCommentListUrl);

        DataAsyncTask<Void, Void, List<CommentInfo>> task =
                new DataAsyncTask<Void, Void, List<CommentInfo>>(handler) {
                    @Override
                    protected List<CommentInfo> doInBackground(Void... params) {
                        try {
                            BaseResponseHandler<List<CommentInfo>> requestHandler =
                                    new BaseResponseHandler<List<CommentInfo>>() {
                                        @Override
                                        public List<CommentInfo> parseResult(Object resultBody)
                                                throws SAException {
                                            return parseComments(resultBody);
                                        }

                                        public List<CommentInfo> parseComments(
                                                Object resultBody) throws SAException {
                                            // Reads the array stored under Comments in the
                                            // response object and maps each element to
                                            // CommentInfo.
                                            return JsonUtils.parseArray(CommentInfo.class,
                                                    "Comments", (JSONObject) resultBody);
                                        }
                                    };
                            JSONObject body = new JSONObject();
                            try {
                                body.put("ProductPid", productPid);
                                // type is an Integer, so a null value makes org.json drop the Type
                                // key instead of sending a number.
                                body.put("Type", type);
                                // Start and Length pass through unchanged. For example, start 20
                                // and length 10 put Start 20 and Length 10 into the body.
                                body.put("Start", start);
                                body.put("Length", length);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return handler.getLoadingTask().execute(RequestPackager.wrap(
                                    packageHeadManager.getPackageHead(), body), requestHandler);
                        } catch (SAException e) {
                            applyErrorMessage(e, 1);
                        }
                        return null;
                    }
                };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }
}
