package SolviLix;

/**
 * <XMP> - CLASS NAME : SsoLogout
 *
 *   DESCRIPTION :
 *           SLO(Single Logout) 대상 도메인 하나의 정보를 저장한다. (SLO_LIST의 항목)
 *  </XMP>
 *
 */
public class SsoLogout {
	/**
	 * This is a plain holder with no checks, and both fields stay null until they are set.
	 */
	private String domainName;
	/**
	 * MultiLogout fills this from the part after "|" of one SISLOList entry "url|cookieName".
	 */
	private String domainSessionId;
	
    /**
	 * 생성자
	 */
	public SsoLogout(){
	}
	
    /*	setter	*/
    /**
    * <XMP>Method   : setDomainName(String input)
    *
    * Description : 로그아웃할 도메인의 URL을 설정한다.
    *
    * Returns : void
    *<br/>
    * Usage : <br/>
    *- domainName : 도메인 URL (예: http://localhost:8082)
    * @param input
    *</XMP>
    */
    public void setDomainName(String input){
    	domainName = input;
    }
    /**
    * <XMP>Method   : setDomainSessionId(String input)
    *
    * Description : 도메인의 세션 쿠키 아이디를 설정한다. (ASPSESSIONID로 시작하면 ASP 도메인)
    *
    * Returns : void
    *<br/>
    * Usage : <br/>
    *- domainSessionId : 세션 쿠키 아이디 (예: JSESSIONID)
    * @param input
    *</XMP>
    */
    public void setDomainSessionId(String input){
    	domainSessionId = input;
    }
    
    /*	getter	*/
	/**
	 * <XMP>Method   : getDomainName()
	 *
	 * Description : 저장된 도메인 URL을 리턴한다.
	 *
	 * Returns : 도메인 URL
	 *
	 * Usage :
	 * </XMP>
	 * @return 도메인 URL
	 */
	public String getDomainName(){
		return domainName;
	}
	/**
	 * <XMP>Method   : getDomainSessionId()
	 *
	 * Description : 저장된 도메인의 세션 쿠키 아이디를 리턴한다.
	 *
	 * Returns : 세션 쿠키 아이디
	 *
	 * Usage :
	 * </XMP>
	 * @return 세션 쿠키 아이디
	 */
	public String getDomainSessionId(){
		return domainSessionId;
	}
}
