package kd.bos.workflow.task.cmd.job;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.thread.ThreadTruck;
import kd.bos.workflow.engine.EntityNumberConstant;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.delegate.event.ActivitiEventType;
import kd.bos.workflow.engine.impl.interceptor.Command;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;
import kd.bos.workflow.engine.impl.persistence.entity.Entity;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntity;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobStateEnum;
import kd.bos.workflow.engine.msg.ctx.MessageContext;
import kd.bos.workflow.engine.msg.info.ToDoInfo;
import kd.bos.workflow.task.entity.TaskJobEntity;
import kd.bos.workflow.task.entity.TaskJobEntityManager;
import kd.bos.workflow.task.utils.TaskJobUtils;

public class CreateOrUpdateTaskJobFromEntityCmd implements Command<Void>, Serializable{

	private static final long serialVersionUID = -8205191735752830826L;

	protected static Log log = LogFactory.getLog(CreateOrUpdateTaskJobFromEntityCmd.class);
	
	public static final String SUCCESS = "success";
	/**
	 * Compared case-insensitively with the configuration's separateStorageKey; a match puts this
	 * value into ThreadTruck for the duration of the record work.
	 */
	public static final String NOCODE = "nocode";          // nocode环境
	
	/**
	 * Cast to JobEntity at the start of execute, outside the try block, so any other entity type
	 * throws a ClassCastException instead of being logged.
	 */
	private Entity entity;
	
	/**
	 * Compared with ActivitiEventType codes; when it is null (one-argument constructor) or matches
	 * neither code, an existing record is still updated, but no missing record is inserted.
	 */
	private String eventType;
	
	public CreateOrUpdateTaskJobFromEntityCmd(Entity entity) {
	        this.entity = entity;
	}
	
	public CreateOrUpdateTaskJobFromEntityCmd(Entity entity,String eventType) {
		this.entity = entity;
		this.eventType=eventType;
	}
	
	@Override
	public Void execute(CommandContext commandContext) {
		JobEntity jobEntity = (JobEntity)entity;
		// The literal is on the left, so a null handler type fails the check and the job is
		// skipped.
		if(!"async-todo".equalsIgnoreCase(jobEntity.getJobHandlerType())) {  //batch-todo spring 和 async-todo
			return null;
		}
		
		String configuration = jobEntity.getJobHandlerConfiguration();
		// An empty configuration gives an empty map, which ends the command here.
		Map<String, Object> restoreConfigurMap = restoreContext(configuration);
		if (WfUtils.isEmptyForMap(restoreConfigurMap)) {
			return null;
		}
		String jsonModelToDo = (String) restoreConfigurMap.get("model"); 
		ToDoInfo toDoInfo = SerializationUtils.fromJsonString(jsonModelToDo, ToDoInfo.class);
		// Only the NEW, DEAL, DELETE and DELETEANDCREATE to-do states go on; any other state makes
		// no record change.
		if (!ToDoInfo.State.NEW.equals(toDoInfo.getState()) && !ToDoInfo.State.DEAL.equals(toDoInfo.getState())
				&&!ToDoInfo.State.DELETE.equals(toDoInfo.getState())&&!ToDoInfo.State.DELETEANDCREATE.equals(toDoInfo.getState())) {
			return null;
		}
		String serviceId = (String) restoreConfigurMap.get("service");
		String jsonMessageContext =(String) restoreConfigurMap.get("context");
		MessageContext messageContext = SerializationUtils.fromJsonString(jsonMessageContext, MessageContext.class);
		String separateStorageKey = (String) restoreConfigurMap.get("separateStorageKey");
		log.debug("CreateOrUpdateTaskJobFromEntityCmd separateStorageKey: " + separateStorageKey);
		try {
			// The marker is set inside the try so the finally block clears it even when the lookup
			// or save fails.
			if (NOCODE.equalsIgnoreCase(separateStorageKey)) {
				// 小流程存入标识
				ThreadTruck.put("separateStorageKey", NOCODE);
			}
			// Looked up by entity number first; the class-based lookup is used only when that
			// returns null.
			TaskJobEntityManager concreteJobEntityManager = (TaskJobEntityManager) commandContext.getEntityManagerByEntityNumber(EntityNumberConstant.getTaskJobEntityNumber());
			
			// 按实体编码取不到时按类型获取
			if (concreteJobEntityManager == null) { 
				concreteJobEntityManager = (TaskJobEntityManager) commandContext
						.getEntityManager(TaskJobEntityManager.class);
			}
			
			Long rootJobId;
			// A job with no root id and its own id 1001 is stored under root id 1001; a later job
			// carrying root id 1001 then finds that same record.
			if (!WfUtils.isEmpty(jobEntity.getRootJobId())) {
				rootJobId = jobEntity.getRootJobId();
			} else {
				rootJobId = jobEntity.getId();
			}
			log.info("CreateOrUpdateTaskJobFromEntityCmd rootJobId: " + rootJobId);
			
			TaskJobEntity taskJobEntity = concreteJobEntityManager.getTaskJobByRootJobId(rootJobId);
			if (taskJobEntity == null) {
				// A created event inserts with a null state, which insertTaskJob turns into
				// UNTREATED.
				if(ActivitiEventType.ENTITY_CREATED.getCode().equals(eventType)) {
					insertTaskJob(commandContext, concreteJobEntityManager, jobEntity, messageContext, toDoInfo, serviceId, rootJobId, null);
				} else if (ActivitiEventType.ENTITY_UPDATED.getCode().equals(eventType)) {
					// An update arriving before any record exists inserts one already marked with
					// the outcome, e.g. a failed job gives DEALFAIL.
					TaskJobEntity.TodoState todoState = jobEntity.isSuccess() ? TaskJobEntity.TodoState.DEALSUCCESS : TaskJobEntity.TodoState.DEALFAIL;
					insertTaskJob(commandContext, concreteJobEntityManager, jobEntity, messageContext, toDoInfo, serviceId, rootJobId, todoState);
					log.info("CreateOrUpdateTaskJobFromEntityCmd not find taskJobEntity and insert log when updateListener: rootJobId " + rootJobId);
				}
				log.debug("CreateOrUpdateTaskJobFromEntityCmd insert success, rootJobId : " + rootJobId);
			} else {
				if (ActivitiEventType.ENTITY_CREATED.getCode().equals(eventType)) {
					// Only the to-do state is reset; no fields are copied from the job onto the
					// existing record.
					taskJobEntity.setTodoState(TaskJobEntity.TodoState.UNTREATED.name());
					concreteJobEntityManager.update(taskJobEntity);
				} else {
					if (ActivitiEventType.ENTITY_UPDATED.getCode().equals(eventType)) {
						updateTaskJob(commandContext, concreteJobEntityManager, taskJobEntity, jobEntity);
					} else {
						updateTaskJob(commandContext, concreteJobEntityManager, taskJobEntity, jobEntity);
						log.info("CreateOrUpdateTaskJobFromEntityCmd find taskJobEntity and update log when deleteListener: taskJobId " + taskJobEntity.getId());
					}
				}
				log.info("CreateOrUpdateTaskJobFromEntityCmd update success, taskJobId : " + taskJobEntity.getId());
			}
		} catch (Exception e) {
			log.error("CreateOrUpdateTaskJobFromEntityCmd is error,errorInfo is " + WfUtils.getExceptionStacktrace(e));
		} finally {
			if (NOCODE.equalsIgnoreCase(separateStorageKey)) {
				// 移除小流程标识
				ThreadTruck.remove("separateStorageKey");
			}
		}
		
		return null;
	}

	/**
	 * Passes the job on only when its state equals the COMPLETED or ERRORED number, ignoring case;
	 * jobs still running leave the record unchanged.
	 */
	private void updateTaskJob(CommandContext commandContext, TaskJobEntityManager concreteJobEntityManager,
			TaskJobEntity taskJobEntity, JobEntity jobEntity) {
		String jobState = jobEntity.getState();
		if (!(JobStateEnum.COMPLETED.getNumber().equalsIgnoreCase(jobState) || JobStateEnum.ERRORED.getNumber().equalsIgnoreCase(jobState))) {
			return;
		}
		TaskJobUtils.updateTaskJob(commandContext, concreteJobEntityManager, taskJobEntity, jobEntity);
	}

	/**
	 * Builds a new record from the job's fields, stamps it with the current request's trace id and
	 * the given root id, fills in the message data with the to-do state (UNTREATED when none is
	 * given), then inserts it.
	 */
	private void insertTaskJob(CommandContext commandContext, TaskJobEntityManager concreteJobEntityManager,
			JobEntity jobEntity, MessageContext messageContext, ToDoInfo toDoInfo, String serviceId, Long rootJobId,
			TaskJobEntity.TodoState todoState) {
		TaskJobEntity taskJobEntity = concreteJobEntityManager.copyFromJobEntity(jobEntity);
		RequestContext requestContext = RequestContext.get();
		taskJobEntity.setTraceId(requestContext.getTraceId());
		taskJobEntity.setRootJobId(rootJobId);
		if (todoState == null) {
			todoState = TaskJobEntity.TodoState.UNTREATED;
		}
		concreteJobEntityManager.packageTaskJobEntity(taskJobEntity, commandContext, messageContext, toDoInfo, serviceId, todoState.name());
		concreteJobEntityManager.insert(taskJobEntity);
	}

	/**
	 * Returns a new empty map for empty input; otherwise returns the parsed JSON map with its
	 * "_requestContext_" entry removed, so only the job's own keys remain.
	 */
	private Map<String, Object> restoreContext(String config) {
		Map<String, Object> ctxMap = new HashMap<>();
		if (WfUtils.isEmpty(config)) {
			return ctxMap;
		}
		// 反序列化上下文
		ctxMap = (Map<String, Object>) SerializationUtils.fromJsonString(config, Map.class);
		if (WfUtils.isNotEmptyForMap(ctxMap) && ctxMap.get("_requestContext_") != null) {
			ctxMap.remove("_requestContext_");
		}
		return ctxMap;
	}
}
