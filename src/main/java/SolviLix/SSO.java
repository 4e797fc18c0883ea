package SolviLix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

/**
 * <XMP> - CLASS NAME : SSO
 *
 *   DESCRIPTION :
 *           SolviLix SSO 서버와 통신하는 에이전트 클라이언트.
 *           요청 한 건마다 SSO 서버(hostName:portNumber)에 접속하여 한 줄을 보내고, 한 줄의 결과코드를 받는다.
 *           - 요청 : "명령 API_KEY 토큰" (명령 : VERIFY, UNREG)
 *           - 응답 : 결과코드 (0 : 성공)
 *  </XMP>
 *
 */
public class SSO {
	/**
	 * Host and port have no defaults, and the constructor sets only the key, so call setHostName
	 * and setPortNumber before any request.
	 */
	private String apiKey;
	private String hostName;
	private int portNumber;
	
    /**
	 * 생성자
	 * @param apiKey SSO 서버에 요청마다 보내는 API KEY
	 */
	public SSO(String apiKey){
		this.apiKey = apiKey;
	}
	
    /**
    * <XMP>Method   : setHostName(String input)
    *
    * Description : SSO 서버의 호스트명을 설정한다.
    *
    * Returns : void
    *<br/>
    * Usage : <br/>
    *- hostName : SSO 서버 호스트명
    * @param input
    *</XMP>
    */
    public void setHostName(String input){
    	hostName = input;
    }
    /**
    * <XMP>Method   : setPortNumber(int input)
    *
    * Description : SSO 서버의 포트번호를 설정한다.
    *
    * Returns : void
    *<br/>
    * Usage : <br/>
    *- portNumber : SSO 서버 포트번호
    * @param input
    *</XMP>
    */
    public void setPortNumber(int input){
    	portNumber = input;
    }
    
	/**
	 * <XMP>Method   : verifyToken(String token)
	 *
	 * Description : SSO 서버에 토큰이 유효한 세션인지 검증한다.
	 *
	 * Returns : 유효하면 0, 유효하지 않으면 0이 아닌 코드, 서버와 통신하지 못하면 -1
	 *
	 * Usage :
	 * </XMP>
	 * @param token 인증토큰
	 * @return 결과코드
	 */
	public int verifyToken(String token){
		return request("VERIFY", token);
	}
	
	/**
	 * <XMP>Method   : unregUserSession(String token)
	 *
	 * Description : SSO 서버에서 토큰의 세션을 종료(등록해제)한다.
	 *
	 * Returns : 해제되면 0, 그 외에는 0이 아닌 코드, 서버와 통신하지 못하면 -1
	 *
	 * Usage :
	 * </XMP>
	 * @param token 인증토큰
	 * @return 결과코드
	 */
	public int unregUserSession(String token){
		return request("UNREG", token);
	}
	
	/**
	 * <XMP>Method   : logoutRedirectHtml(String token, String beginURL, String beginType, String logoutURL, String cookieDelete)
	 *
	 * Description : logoutURL로 스스로 POST 되는 SLO 폼 HTML을 리턴한다.
	 *
	 * Returns : SLO 폼 HTML (SISESSION, BEGIN_URL, BEGIN_TYPE, COOKIE_DELETE)
	 *
	 * Usage :
	 * </XMP>
	 * @return SLO 폼 HTML
	 */
	public String logoutRedirectHtml(String token, String beginURL, String beginType, String logoutURL, String cookieDelete){
		// This form writes no FAIL_DOMAIN field at all.
		return logoutRedirectHtml(token, beginURL, beginType, logoutURL, cookieDelete, null);
	}
	
	/**
	 * <XMP>Method   : logoutRedirectHtml(String token, String beginURL, String beginType, String logoutURL, String cookieDelete, String failDomain)
	 *
	 * Description : logoutURL로 스스로 POST 되는 SLO 폼 HTML을 리턴한다. 토큰 검증에 실패한 도메인을 FAIL_DOMAIN으로 함께 보낸다.
	 *
	 * Returns : SLO 폼 HTML (SISESSION, BEGIN_URL, BEGIN_TYPE, COOKIE_DELETE, FAIL_DOMAIN)
	 *
	 * Usage :
	 * </XMP>
	 * @return SLO 폼 HTML
	 */
	public String logoutRedirectHtml(String token, String beginURL, String beginType, String logoutURL, String cookieDelete, String failDomain){
		StringBuffer sb = new StringBuffer();
		sb.append("<html>\n<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></head>\n");
		// The onload handler submits the first form, so the browser posts it with no user action.
		// The page therefore must hold exactly this one form.
		sb.append("<body onload=\"document.forms[0].submit();\">\n");
		sb.append(new StringBuffer("<form method=\"post\" action=\"").append(htmlValue(logoutURL)).append("\">\n").toString());
		sb.append(hiddenInput("SISESSION", token));
		sb.append(hiddenInput("BEGIN_URL", beginURL));
		sb.append(hiddenInput("BEGIN_TYPE", beginType));
		sb.append(hiddenInput("COOKIE_DELETE", cookieDelete));
		// A null failDomain leaves the field out, while the other null values are posted as empty
		// strings.
		if(failDomain != null){
			sb.append(hiddenInput("FAIL_DOMAIN", failDomain));
		}
		sb.append("</form>\n</body>\n</html>\n");
		
		return sb.toString();
	}
	
	private String hiddenInput(String name, String value){
		return new StringBuffer("<input type=\"hidden\" name=\"").append(name).append("\" value=\"").append(htmlValue(value)).append("\"/>\n").toString();
	}
	
	private String htmlValue(String input){
		// The "&" must be replaced first. Otherwise the entities made by the later replacements
		// would be escaped again: '"' would become "&quot;" and then "&amp;quot;". A null input
		// gives "".
		return input == null ? "" : input.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	private int request(String command, String token){
		Socket socket = null;
		try{
			// Each call opens its own connection and sends exactly one request on it.
			socket = new Socket(hostName, portNumber);
			Writer writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			// The request is one line, e.g. "VERIFY key tok\n". A null token is appended as the
			// text "null".
			writer.write(new StringBuffer(command).append(" ").append(apiKey).append(" ").append(token).append("\n").toString());
			writer.flush();
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			// A closed connection with no reply line, or a reply that is not a number, throws here
			// and is returned as -1. A server code of -1 then cannot be told apart from a failure.
			return Integer.parseInt(reader.readLine().trim());
		}catch(Exception e){
			// Every failure is only logged to stdout and mapped to -1, and the caller never sees
			// the exception.
			System.out.println(new StringBuffer(this.getClass().getName()).append(".").append(command).append(" SSO Server(").append(hostName).append(":").append(portNumber).append(") error : ").append(e).toString());
			return -1;
		}finally{
			// Closing the socket also closes the writer and reader built on its streams.
			if(socket != null){
				try{
					socket.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
	}
}
