/*
 * Runs single logout across several web domains one POST at a time. Each response is either an
 * HTML page from SSO.logoutRedirectHtml that points the browser at the next step, or a final
 * redirect. The beginning domain, where BEGIN_URL equals this server's base URL, keeps pending
 * SsoLogout entries in the session attribute SLO_LIST and takes one per request. Other domains
 * clear their own cookie and session and send the browser back to BEGIN_URL. When the list is
 * empty, or the token is missing or fails, the beginning domain clears its cookie and session,
 * unregisters the token and redirects to RELAY_STATE.
 */
package SolviLix.controller;

import SolviLix.SSO;
import SolviLix.SsoLogout;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * JAVA Domain - SLO Controller
 */
public class MultiLogoutRedirect extends HttpServlet {
	private static final long serialVersionUID = 8595725146437240734L;
	
	/**
	 * Only POST is served; a GET always ends in ServletException, so the chain advances only
	 * through requests that carry the posted parameters.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		throw new ServletException("정상적인 방식으로 호출하지 않았습니다.");
	}
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		// Absent parameters become empty strings, so the checks below compare with "" and never
		// see null.
		String siToken = request.getParameter("SISESSION") != null ? request.getParameter("SISESSION") : "";
		String beginURL = request.getParameter("BEGIN_URL") != null ? request.getParameter("BEGIN_URL") : "";
		String beginType = request.getParameter("BEGIN_TYPE") != null ? request.getParameter("BEGIN_TYPE") : "";
		String cookieDelete = request.getParameter("COOKIE_DELETE") != null ? request.getParameter("COOKIE_DELETE") : "";
		
		String domainURL = new StringBuffer(request.getScheme()).append("://").append(request.getServerName()).append(":").append(request.getServerPort()).append(request.getContextPath()).toString();
		
		// BEGIN_URL로 되돌아가는 폼을 만들므로, 현재 도메인이 아니면 SISLOList의 SLO 도메인이어야 한다.
		if(!"".equals(beginURL) && !beginURL.equals(domainURL) && !isSloDomain(beginURL)){
			// Rejects the request before any session or cookie is touched; an empty BEGIN_URL
			// passes this check and is handled below.
			throw new ServletException(new StringBuffer("MultiLogoutRedirect BEGIN_URL is not SLO domain : ").append(beginURL).toString());
		}
		
		/*
		 * 1. SLO_LIST로부터 SLO 데이터를 하나씩 꺼내 해당 도메인으로 Redirect한다.
		 * 2. SLO 데이터가 모두 소진되면, RELAY_STATE로 Redirect한다.
		 */
		
		String failDomain = request.getParameter("FAIL_DOMAIN") != null ? request.getParameter("FAIL_DOMAIN") : "";
		
		// The SSO client is built per request; host and port are set on it below only when a token
		// is present.
		String sApiKey = "YOUR_API_KEY";
		SSO sso = new SSO(sApiKey);
		
		// With no token or no BEGIN_URL nothing can be verified, so the request is finished or
		// handed back without reading SLO_LIST.
		if("".equals(siToken) || "".equals(beginURL)){
			System.out.println(new StringBuffer(this.getClass().getName()).append(" SI Parameter(token or beginURL) is incorrect.").toString());
			if(beginURL.equals(domainURL)) {
				// RELAY_STATE is read before the session is invalidated below, because its
				// attributes are gone afterwards; without it the browser returns to domainURL.
				String relayState = request.getSession().getAttribute("RELAY_STATE") != null ? (String) request.getSession().getAttribute("RELAY_STATE") : domainURL;
				System.out.println(new StringBuffer(this.getClass().getName()).append(".doPost.relayState : ").append(relayState).toString());
				if("true".equalsIgnoreCase(cookieDelete)){
					//쿠키삭제
					Cookie[] cookies = request.getCookies(); // 쿠키읽기
					// Only the first cookie named SISESSION is expired. An empty value and max age
					// 0 make the browser drop it, and the path / and the SICookieDomain domain
					// must match those it was set with, or the browser keeps the old cookie.
					if (cookies != null && cookies.length > 0) {
						for (int i = 0; i < cookies.length; i++) {
							if(cookies[i].getName().trim().equals("SISESSION")) {
								cookies[i].setValue(null);
								cookies[i].setMaxAge(0);
								cookies[i].setPath("/");
								cookies[i].setDomain(getServletContext().getInitParameter("SICookieDomain")); // 	DOMAIN
								response.addCookie(cookies[i]); // 쿠키적용
								break;
							}
						}
					}
				}
				// The local session is dropped and the token unregistered before sendRedirect,
				// which commits the response and so has to come last.
				request.getSession().invalidate();
				sso.unregUserSession(siToken);
				response.sendRedirect(relayState);
			} else {
				String logoutURL = "";
				if(beginType.equalsIgnoreCase("ASP")){
					logoutURL = beginURL;
				}else{
					logoutURL = new StringBuffer(beginURL).append("/SISLO/MultiLogoutRedirect.sf").toString();
				}
				// This call and the one in the token-error branch pass domainURL as a sixth
				// argument; the calls on the valid-token paths pass five.
				String logoutRedirectHtmlData = sso.logoutRedirectHtml(siToken, beginURL, beginType, logoutURL, cookieDelete, domainURL);
				
				// No-cache headers keep the browser from showing a stored page in place of a later
				// logout step.
				response.addHeader("Pragma", "no-cache");
				response.addHeader("Cache-control", "no-cache, no-store");
				response.setHeader("Content-Type", "text/html; charset=UTF-8");
				
				try{
					// A write failure is only printed, so doPost still returns normally and the
					// browser gets whatever was written.
					BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
					bufferedWriter.write(logoutRedirectHtmlData);
					bufferedWriter.flush();
					bufferedWriter.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		} else {
			String hostName = getServletContext().getInitParameter("SIHostName") != null ? getServletContext().getInitParameter("SIHostName") : "";
			// SIPortNumber must be configured as an integer; Integer.parseInt throws
			// NumberFormatException on a missing or non-numeric value.
			int portNumber = Integer.parseInt(getServletContext().getInitParameter("SIPortNumber"));
			// Host and port are applied together, and only when the host is non-empty and the port
			// is not 0; otherwise the SSO client keeps its own settings.
			if(!"".equals(hostName) && portNumber != 0){
				sso.setHostName(hostName);
				sso.setPortNumber(portNumber);
			}
			// A result of 0 means the token verified; any other value takes the token-error path.
			if(sso.verifyToken(siToken) == 0){
				if(beginURL.equals(domainURL)) {
					if(!"".equals(failDomain)){
						//FAIL_DOMAIN이 Parameter에 있을경우 Session에 기록
						String failDomainList = (String) request.getSession().getAttribute("SLO_FAIL_LIST");
						if(failDomainList == null){
							failDomainList = "";
						}
						// Failures build up as comma-terminated text: starting from "",
						// FAIL_DOMAIN a gives "a,", and then b gives "a,b,".
						failDomainList = new StringBuffer(failDomainList).append(failDomain).append(",").toString();
						request.getSession().setAttribute("SLO_FAIL_LIST", failDomainList);
					}
					
					List ssoLogoutList = (List) request.getSession().getAttribute("SLO_LIST");
					
					// A missing SLO_LIST is an error, while an empty one means every domain has
					// been visited and logout finishes.
					if(ssoLogoutList == null) {
						throw new ServletException("MultiLogoutRedirect is SLO_LIST session no have.");
					} else {
						System.out.println(new StringBuffer("MultiLogoutRedirect.ssoLogoutList.size first : ").append(ssoLogoutList.size()).toString());
						if(ssoLogoutList.size() == 0){	// SLO_LIST 안의 데이터가 모두 소진되면 REDIRECT를 수행함
							String relayState = request.getSession().getAttribute("RELAY_STATE") != null ? (String) request.getSession().getAttribute("RELAY_STATE") : domainURL;
							System.out.println(new StringBuffer(this.getClass().getName()).append(".doPost.relayState : ").append(relayState).toString());
							
							
							if("true".equalsIgnoreCase(cookieDelete)){
								//쿠키삭제
								Cookie[] cookies = request.getCookies(); // 쿠키읽기
								if (cookies != null && cookies.length > 0) {
									for (int i = 0; i < cookies.length; i++) {
										if(cookies[i].getName().trim().equals("SISESSION")) {
											cookies[i].setValue(null);
											cookies[i].setMaxAge(0);
											cookies[i].setPath("/");
											cookies[i].setDomain(getServletContext().getInitParameter("SICookieDomain")); // 	DOMAIN
											response.addCookie(cookies[i]); // 쿠키적용
											break;
										}
									}
								}
							}
							request.getSession().invalidate();
							sso.unregUserSession(siToken);
							response.sendRedirect(relayState); 
							// Stops here so the pending-domain handling below never runs after the
							// redirect.
							return;
						}
						
						// The list works as a queue, visited in list order. With three entries the
						// size goes 2, 1, 0 over three passes, and the pass after that finishes
						// logout.
						SsoLogout ssoLogout = (SsoLogout) ssoLogoutList.get(0);
						ssoLogoutList.remove(0); // 꺼낸 데이터는 삭제함
						System.out.println(new StringBuffer("MultiLogoutRedirect.ssoLogoutList.size second : ").append(ssoLogoutList.size()).toString());
						
						String logoutURL = "";
						System.out.println(new StringBuffer(this.getClass().getName()).append(".ssoLogout.getDomainSessionId : ").append(ssoLogout.getDomainSessionId()).toString());
						// A session id starting with ASPSESSIONID marks an ASP domain, which is
						// posted to its domain name as it is. String.valueOf below turns a null
						// domain name into the text null.
						if(ssoLogout.getDomainSessionId().trim().startsWith("ASPSESSIONID")){
							logoutURL = ssoLogout.getDomainName();
						}else{
							logoutURL = new StringBuffer(String.valueOf(ssoLogout.getDomainName())).append("/SISLO/MultiLogoutRedirect.sf").toString();
						}
						// The shortened list is written back so the next return to this domain
						// resumes from the following entry.
						request.getSession().setAttribute("SLO_LIST", ssoLogoutList); // SLO_LIST 최신데이터 저장
						
						System.out.println(new StringBuffer("MultiLogoutRedirect.logoutURL : ").append(logoutURL).toString());
						String logoutRedirectHtmlData = sso.logoutRedirectHtml(siToken, beginURL, beginType, logoutURL, cookieDelete);
						
						response.addHeader("Pragma", "no-cache");
						response.addHeader("Cache-control", "no-cache, no-store");
						response.setHeader("Content-Type", "text/html; charset=UTF-8");
						
						try{
							BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
							bufferedWriter.write(logoutRedirectHtmlData);
							bufferedWriter.flush();
							bufferedWriter.close();
						}catch(IOException e){
							e.printStackTrace();
						}
					}
				} else {
					// Another domain in the chain clears only its own cookie and session and sends
					// the browser back to BEGIN_URL to continue. unregUserSession is called only
					// where BEGIN_URL equals domainURL.
					if("true".equalsIgnoreCase(cookieDelete)){
						//쿠키삭제
						Cookie[] cookies = request.getCookies(); // 쿠키읽기
						if (cookies != null && cookies.length > 0) {
							for (int i = 0; i < cookies.length; i++) {
								if(cookies[i].getName().trim().equals("SISESSION")) {
									cookies[i].setValue(null);
									cookies[i].setMaxAge(0);
									cookies[i].setPath("/");
									cookies[i].setDomain(getServletContext().getInitParameter("SICookieDomain")); // 	DOMAIN
									response.addCookie(cookies[i]); // 쿠키적용
									break;
								}
							}
						}
					}
					request.getSession().invalidate();
					String logoutURL = "";
					
					if(beginType.equalsIgnoreCase("ASP")){
						logoutURL = beginURL;
					}else{
						logoutURL = new StringBuffer(beginURL).append("/SISLO/MultiLogoutRedirect.sf").toString();
					}
					
					String logoutRedirectHtmlData = sso.logoutRedirectHtml(siToken, beginURL, beginType, logoutURL, cookieDelete);
					
					response.addHeader("Pragma", "no-cache");
					response.addHeader("Cache-control", "no-cache, no-store");
					response.setHeader("Content-Type", "text/html; charset=UTF-8");
					
					try{
						BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
						bufferedWriter.write(logoutRedirectHtmlData);
						bufferedWriter.flush();
						bufferedWriter.close();
					}catch(IOException e){
						e.printStackTrace();
					}
				}
			} else {
				// The token failed verification. Handling mirrors the missing-parameter branch:
				// finish at the beginning domain, or return the browser to BEGIN_URL.
				System.out.println(new StringBuffer(this.getClass().getName()).append(" DomainURL : ").append(domainURL).append(" is token error.").toString());
				if(beginURL.equals(domainURL)) {
					String relayState = request.getSession().getAttribute("RELAY_STATE") != null ? (String) request.getSession().getAttribute("RELAY_STATE") : domainURL;
					System.out.println(new StringBuffer(this.getClass().getName()).append(".doPost.relayState : ").append(relayState).toString());
					if("true".equalsIgnoreCase(cookieDelete)){
						//쿠키삭제
						Cookie[] cookies = request.getCookies(); // 쿠키읽기
						if (cookies != null && cookies.length > 0) {
							for (int i = 0; i < cookies.length; i++) {
								if(cookies[i].getName().trim().equals("SISESSION")) {
									cookies[i].setValue(null);
									cookies[i].setMaxAge(0);
									cookies[i].setPath("/");
									cookies[i].setDomain(getServletContext().getInitParameter("SICookieDomain")); // 	DOMAIN
									response.addCookie(cookies[i]); // 쿠키적용
									break;
								}
							}
						}
					}
					request.getSession().invalidate();
					sso.unregUserSession(siToken);
					response.sendRedirect(relayState);
				} else {
					String logoutURL = "";
					if(beginType.equalsIgnoreCase("ASP")){
						logoutURL = beginURL;
					}else{
						logoutURL = new StringBuffer(beginURL).append("/SISLO/MultiLogoutRedirect.sf").toString();
					}
					String logoutRedirectHtmlData = sso.logoutRedirectHtml(siToken, beginURL, beginType, logoutURL, cookieDelete, domainURL);
					
					response.addHeader("Pragma", "no-cache");
					response.addHeader("Cache-control", "no-cache, no-store");
					response.setHeader("Content-Type", "text/html; charset=UTF-8");
					
					try{
						BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
						bufferedWriter.write(logoutRedirectHtmlData);
						bufferedWriter.flush();
						bufferedWriter.close();
					}catch(IOException e){
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * <XMP>Method   : isSloDomain(String url)
	 *
	 * Description : url이 SISLOList(domainURL|domainSessionId,...)의 SLO 도메인인지 확인한다.
	 *
	 * Returns : SLO 도메인이면 true, 아니면 false
	 *
	 * Usage :
	 * </XMP>
	 * @param url BEGIN_URL
	 * @return SLO 도메인 여부
	 */
	private boolean isSloDomain(String url) {
		String[] sloDomains = getServletContext().getInitParameter("SISLOList").split(",");
		for (int i = 0; i < sloDomains.length; i++) {
			if(sloDomains[i].trim().split("\\|")[0].equals(url)) {
				return true;
			}
		}
		return false;
	}
}
