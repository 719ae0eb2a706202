/*
 * Runs a fixed sequence of agent biz jobs chosen by a numeric code in the first argument, printing
 * a banner before each step. Each private testN method only builds one biz object and calls its
 * execute(), so the steps run one after another in the order listed. Codes 103, 104 and 105 use
 * the plain request and result bizs, while 101, 102, 106 and 108 to 111 use the file-based
 * variants. Any other code, such as 107, runs only the alive check.
 */
package postnet.agent.test;

import postnet.agent.biz.AgentDeliveryReqBiz;
import postnet.agent.biz.AgentDeliveryReqBizWithFileNLog;
import postnet.agent.biz.AgentDeliveryReqErrorBiz;
import postnet.agent.biz.AgentDeliveryReqResultBiz;
import postnet.agent.biz.AgentDeliveryResultBiz;
import postnet.agent.biz.AgentDeliveryResultBizWithFile;
import postnet.agent.biz.AgentDeliveryResultDayBizWithFile;

import telnonor.agent.biz.LAgentAliveCheckBiz;

public class Test {

	/**
	 * Only args[0] is read, and it is compared with equals, so the code must match exactly with no
	 * trimming or numeric parsing; for example "0101" falls through to the alive check.
	 */
	public static void main(String[] args) {
		if(args[0].equals("101")){
			System.out.println("[101- 알파마트 테스트]**************************************************\n ");
			System.out.println("*. 배송신청 테스트************************************************** \n ");
			test3();			
			System.out.println("*. 배송결과 테스트************************************************** \n ");
			test4();
		}else if(args[0].equals("102")){
			System.out.println("[102- 베타서점 테스트]**************************************************\n ");
			System.out.println("*. 배송신청 테스트************************************************** \n ");
			test3();			
			System.out.println("*. 배송결과 테스트************************************************** \n ");
			test4();
			System.out.println("*. 일별배송결과 테스트************************************************** \n ");
			test5();
		}else if(args[0].equals("103")){
			System.out.println("[103- 감마전자 테스트]**************************************************\n ");
			System.out.println("*. 배송신청 테스트************************************************** \n ");
			test1();		
			System.out.println("*. 배송결과 테스트************************************************** \n ");
			test2();
		}else if(args[0].equals("104")){
			System.out.println("[104- 델타물류 테스트]**************************************************\n ");
			System.out.println("*. 배송신청 테스트************************************************** \n ");
			test1();		
			System.out.println("*. 배송결과 테스트************************************************** \n ");
			test2();
			System.out.println("*. 배송신청오류조회 테스트************************************************** \n ");
			test7();
			System.out.println("*. 신청결과조회 테스트************************************************** \n ");
			test8();
		}else if(args[0].equals("105")){
			System.out.println("[105- 엡실론학습 테스트]**************************************************\n ");
			System.out.println("*. 배송결과 테스트************************************************** \n ");
			test2();
		}else if(args[0].equals("106")){
			System.out.println("[106- 제타통신 테스트]**************************************************\n ");
			System.out.println("*. 배송신청 테스트************************************************** \n ");
			test3();		
			System.out.println("*. 배송결과 테스트************************************************** \n ");
			test4();
		}else if(args[0].equals("108")){
			System.out.println("[108- 에타의류 테스트]**************************************************\n ");
			System.out.println("*. 배송신청 테스트************************************************** \n ");
			test3();	
		}else if(args[0].equals("109")){
			System.out.println("[109- 세타쇼핑 테스트]**************************************************\n ");
			System.out.println("*. 배송신청 테스트************************************************** \n ");
			test3();		
			System.out.println("*. 배송결과 테스트************************************************** \n ");
			test4();
		}else if(args[0].equals("110")){
			System.out.println("[110- 세타쇼핑 반품 테스트]**************************************************\n ");
			System.out.println("*. 배송신청 테스트************************************************** \n ");
			test3();		
			System.out.println("*. 배송결과 테스트************************************************** \n ");
			test4();
		}else if(args[0].equals("111")){
			System.out.println("[111- 이오타스토어 테스트]**************************************************\n ");
			System.out.println("*. 배송신청 테스트************************************************** \n ");
			test3();		
			System.out.println("*. 배송결과 테스트************************************************** \n ");
			test4();
		}else{
			test6();
		}		
	}
	
	/**
	 * Each testN creates a fresh biz on every call, so no state carries over between the steps of
	 * one run.
	 */
	private static void test1(){
		AgentDeliveryReqBiz biz = new AgentDeliveryReqBiz();
		biz.execute();
	}
	
	private static void test2(){
		AgentDeliveryResultBiz biz = new AgentDeliveryResultBiz();
		biz.execute();
	}
	
	private static void test3(){
		AgentDeliveryReqBizWithFileNLog biz = new AgentDeliveryReqBizWithFileNLog();
		biz.execute();
	}
	
	private static void test4(){
		AgentDeliveryResultBizWithFile biz = new AgentDeliveryResultBizWithFile();
		biz.execute();
	}

	private static void test5(){
		AgentDeliveryResultDayBizWithFile biz = new AgentDeliveryResultDayBizWithFile();
		biz.execute();
	}

	private static void test6(){
		LAgentAliveCheckBiz biz = new LAgentAliveCheckBiz();
		biz.execute();
	}

	private static void test7(){
		AgentDeliveryReqErrorBiz biz = new AgentDeliveryReqErrorBiz();
		biz.execute();
	}

	private static void test8(){
		AgentDeliveryReqResultBiz biz = new AgentDeliveryReqResultBiz();
		biz.execute();
	}

}
