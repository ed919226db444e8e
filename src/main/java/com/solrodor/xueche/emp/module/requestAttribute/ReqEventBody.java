package com.solrodor.xueche.emp.module.requestAttribute;

/**
 * The (empty) body of the clear-event reply.
 */
public class ReqEventBody {

}
