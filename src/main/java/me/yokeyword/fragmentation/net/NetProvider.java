package me.yokeyword.fragmentation.net;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 用于提供网络框架的Provider, 通过Provider衔接业务数据
 */
public interface NetProvider {
    /**
     * 配置基地址
     *
     * @return base url
     */
    String configBaseUrl();

    /**
     * 配置是否打印日志
     *
     * @return true则打印Log到控制台, false反之
     */
    boolean configLogEnable();

    /**
     * 配置cookie
     *
     * @return cookie的实现类
     */
    CookieJar configCookie();

    /**
     * 配置请求处理类
     *
     * @return 请求处理类的实现类
     */
    RequestHandler configHandler();

    /**
     * 配置拦截器
     *
     * @return 拦截器类数组
     */
    Interceptor[] configInterceptors();

    /**
     * 配置https证书
     *
     * @param builder 构造器
     */
    void configHttps(OkHttpClient.Builder builder);

    /**
     * 配置请求超时时间
     */
    long configConnectTimeoutMills();

    /**
     * 配置响应超时事件
     */
    long configReadTimeoutMills();

    /**
     * 依公共的异常消息处理
     *
     * @param e 异常事件
     * @return only if true, then the exception has handled
     */
    boolean handleError(NetError e);
}
