package telnonor.agent.biz;

/**
 * LBizIF has a standard method execute that handles all processes.<br>
 * 
 */
public interface LBizIF {

	/**
	 * This method has a mainsteam codes to handle all processes.
	 */
	void execute();
}
