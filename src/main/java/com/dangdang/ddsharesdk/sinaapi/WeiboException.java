package com.dangdang.ddsharesdk.sinaapi;

import android.util.SparseArray;

/**
 * this exception will be throwed to notify exception case with weibo api
 * 
 */
public class WeiboException extends Exception
{
	private static final long serialVersionUID = 475022994858770424L;
	
	/** store the status code */
	private int statusCode = -1;
	private String errMsg = null;
	private SparseArray<String> err = new SparseArray<String>();
	
	/**
	 * Constructs a WeiboException with null as its error detail message and -1
	 * as its status code.
	 */
	public WeiboException()
	{
		super();
		// Each constructor must call init, because err starts empty and every instance builds its
		// own table.
		init();
	}
	
	/**
	 * Constructs a WeiboException with null as its error detail message.
	 */
	public WeiboException(int statusCode)
	{
		super();
		this.statusCode = statusCode;
		init();
	}
	
	public WeiboException(Exception cause)
	{
		super(cause);
		init();
	}
	
	/**
	 * Constructs a WeiboException with the specified detail message and -1
	 * status code.
	 * 
	 * @param message
	 *            the detail message.
	 */
	public WeiboException(String message)
	{
		super(message);
		init();
	}
	
	public WeiboException(String message, int statusCode)
	{
		super(message);
		this.statusCode = statusCode;
		init();
	}
	
	public WeiboException(String message, Exception cause)
	{
		super(message, cause);
		init();
	}
	
	public WeiboException(String message, Exception cause, int statusCode)
	{
		super(message, cause);
		this.statusCode = statusCode;
		init();
	}
	
	public WeiboException(String message, Throwable cause)
	{
		super(message, cause);
		init();
	}
	
	public WeiboException(Throwable cause)
	{
		super(cause);
		init();
	}
	
	/**
	 * Return the status code.
	 * 
	 * @return status code
	 */
	public int getStatusCode()
	{
		return this.statusCode;
	}
	
	/**
	 * Set status code.
	 * 
	 * @param statusCode
	 *            status code
	 */
	public void setStatusCode(int statusCode)
	{
		// Does not refresh errMsg; call needReset again after changing the code.
		this.statusCode = statusCode;
	}

	/**
	 * Looks up the message for the current status code; true when the code
	 * has no known message.
	 */
	public boolean needReset()
	{
		// Overwrites errMsg on every call, so getErrMsg reflects the code from the last needReset
		// call. The default -1 is never mapped and yields true.
		errMsg = this.err.get(this.statusCode, null);
		if(errMsg == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Null until needReset has run and found a mapped code.
	 */
	public String getErrMsg()
	{
		return this.errMsg;
	}
	
	/** Maps known Weibo API error codes to user-facing messages. */
	private void init()
	{
		// Codes absent from this table leave errMsg null and make needReset return true.
		err.put(20005, "不支持的图片类型,仅仅支持JPG,GIF,PNG");
		err.put(20006, "图片太大");
		err.put(20007, "请确保使用multpart上传了图片");
		err.put(20008, "内容为空");
		err.put(20009, "id列表太长了");
		err.put(20012, "输入文字太长，请确认不超过140个字符");
		err.put(20013, "输入文字太长，请确认不超过300个字符");
		err.put(20014, "传入参数有误，请再调用一次");
		err.put(20016, "发微博太多啦，休息一会儿吧");
		err.put(20017, "你刚刚已经发送过相似内容了哦，先休息一会吧");
		err.put(20019, "不要太贪心哦，发一次就够啦");
		err.put(20023, "很抱歉，此功能暂时无法使用，如需帮助请联系@微博客服 或者致电客服电话400 690 0000");
		err.put(20032, "微博发布成功。目前服务器数据同步可能会有延迟，请耐心等待1-2分钟。谢谢");
		err.put(20038, "您刚才已经发过相似的内容啦，建议您第二天再尝试！");		
	}
}
