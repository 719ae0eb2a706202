package telnonor.agent.exception;

import lafx.ws.core.exception.LWException;

/**
 * Agent configuration error. Every constructor only passes its arguments to LWException, so
 * message codes, messages and causes are handled by the parent class.
 */
public class LAgentConfigurationException extends LWException
{
  /* Serial version UID. */
  private static final long serialVersionUID = -1299717472408333768L;

  /**
   * 생성자
   * 
   * @param cause 전달받은 예외
   */
  public LAgentConfigurationException(Throwable cause)
  {
    super(cause);
  }

  /**
   * 생성자
   * 
   * @param msg 전달받은 메시지
   */
  public LAgentConfigurationException(String msg)
  {
    super(msg);
  }

  /**
   * 생성자
   * 
   * @param msgCode 전달받은 메시지코드
   * @param msg 전달받은 메시지
   */
  public LAgentConfigurationException(String msgCode, String msg)
  {
    super(msgCode, msg);
  }

  /**
   * 생성자
   * 
   * @param msgCode 전달받은 메시지코드
   * @param msg 전달받은 메시지
   * @param cause 전달받은 예외
   */
  public LAgentConfigurationException(String msgCode, String msg, Throwable cause)
  {
    super(msgCode, msg, cause);
  }
}
