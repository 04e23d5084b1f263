package com.rd.wdb.vo;

/** 投资列表的一行：与项目列表的一行相同 */
public class InvestListParam extends FinancingSucceParam {
}
